/*
 * Holds the script templates used for script-based sorting; subclasses pass them up through the
 * constructor, and only a getter exposes them.
 */
package com.dorvilin.elsearch.client.model;

import com.dorvilin.elsearch.server.template.ScriptTemplate;

import java.util.List;

import lombok.Getter;

/**
 * 脚本排序的实体入参
 */
@Getter
public class BaseScriptSortModelInput {
    private List<ScriptTemplate>scriptTemplates;

    public BaseScriptSortModelInput(List<ScriptTemplate> scriptTemplates) {
        this.scriptTemplates = scriptTemplates;
    }
}
