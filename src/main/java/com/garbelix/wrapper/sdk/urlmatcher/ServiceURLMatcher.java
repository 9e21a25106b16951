/*
 * Base for classes that produce a service URL from a ServiceURLMatcherContext. Subclasses supply
 * URL() and FamilyRootDomain(). URLWithURI appends a path to URL(), and FamilyBasedURLWithTemplate
 * fills a format template with the root domain. The root-name constants are read from
 * RootNameTable once, when the class loads.
 */
package com.garbelix.wrapper.sdk.urlmatcher;

import com.garbelix.wrapper.sdk.utils.common.RootNameTable;

public abstract class ServiceURLMatcher {

    private static final String TAG = "ServiceURLMatcher";

    protected static final String GLOBAL = RootNameTable.global();
    protected static final String FSY = RootNameTable.fsy();
    protected static final String GSH = RootNameTable.gsh();
    protected static final String SRO = RootNameTable.sro();
    protected static final String LGS = RootNameTable.lgs();
    protected static final String XHG = RootNameTable.xhg();
    protected static final String MAINLANDCHINA = RootNameTable.mainlandChina();
    protected static final String TYN = RootNameTable.tyn();

    protected static final String PRIMARY = RootNameTable.primary();
    protected static final String MINOR = RootNameTable.minor();

    protected ServiceURLMatcherContext context;

    public ServiceURLMatcher(ServiceURLMatcherContext context) {
        this.context = context;
    }

    public abstract String URL();

    public String URLWithURI(String URI) {
        return URL().concat(URI);
    }

    protected abstract String FamilyRootDomain();

    protected String FamilyBasedURLWithTemplate(String template) {
        return String.format(template, FamilyRootDomain());
    }
}
