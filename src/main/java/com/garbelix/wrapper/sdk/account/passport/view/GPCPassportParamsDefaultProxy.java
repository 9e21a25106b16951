/*
 * Holds the settings for a web passport session and produces signed headers for a given URL. The
 * getters return the values passed at construction unchanged. getHeaders builds a new
 * GPCPassportDefaultCommonHeadsBuilder from the stored ids, key, version and family alias on every
 * call.
 */
package com.garbelix.wrapper.sdk.account.passport.view;

import com.garbelix.wrapper.sdk.service.request.GPCServiceCallCommonHeadsBuilder;
import com.garbelix.wrapper.sdk.utils.common.GPCURLHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 提供基础数据
 */
public class GPCPassportParamsDefaultProxy implements IGPCPassportParamsProxy {

    private int scenario;                                   //场景
    private String gameId;
    private String secretKey;
    private boolean isForAudting;                       //是否审核
    private String version;                          //当前接口版本号
    private String udid;         //设备id
    private String uiid;         //自定义用户身份号
    private String userAgent;   //如果需要原生本身UA可以传空
    private int headerBackground;
    private String domain;
    private String familyAlias;


    /**
     * Leaves every field at its default: zero scenario and color, a false review flag, and null
     * strings.
     */
    public GPCPassportParamsDefaultProxy() {
    }

    public GPCPassportParamsDefaultProxy(int scenario,          //场景
                                         String appId,             //GPC游戏id
                                         String appSecretKey,      //GPC游戏秘钥
                                         boolean isForAudting,    //是否审核
                                         String version,  //当前接口版本号
                                         String udid,     //自定义用户设备号
                                         String uiid,     //自定义用户身份号
                                         String userAgent,// 如果需要原生本身UA可以传空
                                         int headerBackground,

                                         String domain,
                                         String familyAlias
    ) {

        this.scenario = scenario;
        this.gameId = appId;
        this.secretKey = appSecretKey;
        this.isForAudting = isForAudting;
        this.version = version;
        this.udid = udid;
        this.uiid = uiid;
        this.userAgent = userAgent;
        this.headerBackground = headerBackground;

        this.domain = domain;
        this.familyAlias = familyAlias;
    }

    @Override
    public int getScenario() {
        return scenario;
    }

    @Override
    public String getDomain() {
        return this.domain;
    }

    @Override
    public boolean getIsForAudting() {
        return isForAudting;
    }

    @Override
    public String getUserAgent() {
        return userAgent;
    }

    @Override
    public int getHeaderBackground() {
        return headerBackground;
    }

    @Override
    public Map<String, String> getHeaders(String url) {
        GPCServiceCallCommonHeadsBuilder commonHeadsBuilder = new GPCPassportDefaultCommonHeadsBuilder(gameId, secretKey, version, udid, uiid, familyAlias);
        // Every occurrence of the passport host for this domain is removed, so the remaining path
        // and query are what gets signed. A new empty map is passed, so only the URL's query
        // arguments become parameters, and the headers come back in a new HashMap.
        return new HashMap<String, String>(commonHeadsBuilder.build(url.replace(GPCURLHelper.getGPCPassportHost(domain), ""), new HashMap<String, String>()));
    }
}
