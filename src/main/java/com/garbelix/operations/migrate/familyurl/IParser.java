package com.garbelix.operations.migrate.familyurl;

public interface IParser {
    String parse(String text);
}
