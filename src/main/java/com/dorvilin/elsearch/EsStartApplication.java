package com.dorvilin.elsearch;

import com.dorvilin.elsearch.client.annotation.AnnotationEnableESearch;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * Component scanning starts at com.dorvilin.elsearch and reaches the client package below it.
 */
@SpringBootApplication
@AnnotationEnableESearch
public class EsStartApplication {
    public static void main(String[] args) {
        SpringApplication.run(EsStartApplication.class, args);
    }
}
