// Stand-in for the MSA OAID SDK's IdSupplier (com.bun.miitmdid, not served by Maven Central).
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();
}
