package com.dorvilin;

import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

/**
 * No base package is given, so scanning starts at com.dorvilin and covers every subpackage.
 */
@Configuration
@ComponentScan
public class ELSearchConfiguration {
}
