/*
 * Push services paired with the numeric codes they print as; FCM.toString() returns "8".
 */
package com.garbelix.wrapper.sdk.push;

public enum GPCPushType {
    ADM("6"),FCM("8"),GCM("3"),GETUI("7");
    
    private String typeValue;
    
   private GPCPushType(String type){
        this. typeValue = type;
    }
    
    public String toString(){
        return typeValue;
    }
}
