package com.garbelix.operations;

import com.garbelix.operations.migrate.error.GPCException;

public interface OPSOnPreparedListener {
    void onPrepared(GPCException exception);
}
