/*
 * Lazily creates and caches one default HTTP, service and timer factory in static fields. Every
 * getter and setter is synchronized on the class, so concurrent first calls build a single
 * instance. A setter swaps in another implementation for later getters, and setting null makes the
 * next getter build a fresh default.
 */
package com.garbelix.operations.migrate.utils.factory;

/**
 * 缺省的Factory 的实现
 */
public final class Factory extends ModuleBaseFactory {

    private static final String TAG = "Factory";

    private static IHTTPFactory httpFactory;
    private static IServiceFactory serviceFactory;
    private static ITimerFactory timerFactory;

    public synchronized static IHTTPFactory httpFactory() {
        if (httpFactory == null) {
            httpFactory = new HTTPFactoryImpl();
        }
        return httpFactory;
    }

    public synchronized static IServiceFactory serviceFactory()
    {
        if (serviceFactory == null) {
            serviceFactory = new ServiceFactoryImpl();
        }

        return serviceFactory;
    }

    /**
     * Replaces the cached factory; callers that already fetched the old one keep it.
     */
    public static synchronized void setHttpFactory(IHTTPFactory httpFactory) {
        Factory.httpFactory = httpFactory;
    }

    public static synchronized void setServiceFactory(IServiceFactory serviceFactory) {
        Factory.serviceFactory = serviceFactory;
    }

    public static synchronized void setTimerFactory(ITimerFactory timerFactory) {
        Factory.timerFactory = timerFactory;
    }

    public static synchronized ITimerFactory timerFactory() {
        if (timerFactory == null) {
            timerFactory = new TimerFactoryImpl();
        }
        return timerFactory;
    }

}
