package com.garbelix.operations.migrate.utils.factory;

public interface ITimerFactory {
}
