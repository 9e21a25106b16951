package com.garbelix.operations.migrate.utils.modules.matcher;

import java.util.List;

public interface IURLsMatcher {
    List<String> URLs();
}
