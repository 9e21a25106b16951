package com.garbelix.operations.migrate.utils.factory;

public class TimerFactoryImpl implements ITimerFactory {
}
