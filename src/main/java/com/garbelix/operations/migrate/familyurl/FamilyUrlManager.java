/*
 * Runs as a lifecycle module that loads the family configuration and hands out URL matchers built
 * from it. onPreInit must run first, because it stores the context, the Configuration and any
 * configuration text those later steps use. onAsyncInit then decrypts and verifies the text
 * through AdaptedVersionParser, wraps it in a FamilyConf and fills in the secret key if none is
 * set. Until that succeeds, familyConf stays null, and each getter returns a placeholder built
 * from "error" and "familyConf.error" instead of real domains.
 */
package com.garbelix.operations.migrate.familyurl;

import android.content.Context;
import android.text.TextUtils;

import com.garbelix.operations.migrate.Configuration;
import com.garbelix.operations.migrate.bean.conf.FamilyConf;
import com.garbelix.operations.migrate.utils.FileHelper;
import com.garbelix.operations.migrate.utils.modules.Module;
import com.garbelix.operations.migrate.utils.modules.matcher.IURLMatcher;
import com.garbelix.operations.migrate.utils.modules.matcher.IURLsMatcher;
import com.garbelix.operations.migrate.utils.modules.matcher.domain.NormalURLDomain;
import com.garbelix.operations.migrate.utils.modules.matcher.service.NormalURLService;
import com.garbelix.operations.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class FamilyUrlManager implements Module {

    private static final String TAG = "FamilyUrlManager";
    private static final String CONF_FILE_NAME = "conf.toml.txt";
    private static final int SIGN_SIZE = 4;
    private static final String FAMILY_CONF_ERROR_SERVER = "error";
    private static final String FAMILY_CONF_ERROR_TIP = "familyConf.error";
    /**
     * Null until onAsyncInit succeeds, and reset to null when the parsed data is flagged as
     * erroneous; every getter checks it.
     */
    private FamilyConf familyConf;
    // family conf text
    private String familyConfTxt;
    private Configuration configuration;
    private Context context;

    /**
     * When non-empty, replaces the default asset file name; it is read at load time, so it must be
     * set before onAsyncInit.
     */
    public static String S_CONF_FILE_NAME = "";

    public FamilyUrlManager() {

    }

    /**
     * Text supplied through the Configuration takes precedence; the assets file is read only when
     * that text is empty, and an empty result leaves familyConf unchanged.
     */
    private void readFamilyConf() {

        if (TextUtils.isEmpty(familyConfTxt)) {
            familyConfTxt = readFamilyConfFromTxt();
            if (TextUtils.isEmpty(familyConfTxt)) {
                LogUtils.e(TAG, "OperationsSDK read family conf error,data is null !");
                return;
            }
        }

        LogUtils.i(TAG, "familyConfTxt: " + familyConfTxt);

        IParser parser = new AdaptedVersionParser();
        // The parser returns null on any failure, and that null is passed straight to FamilyConf;
        // isFamilyConfDataError decides whether the result is kept.
        String s = parser.parse(familyConfTxt);

        familyConf = new FamilyConf(s);

        if (familyConf.isFamilyConfDataError()) {
            LogUtils.e(TAG, " read family conf error!");
            familyConf = null;
        }

    }

    /**
     * 从本地assets 文件中读取家族化配置
     * @return  string
     */
    private String readFamilyConfFromTxt() {

        String fileName;

        if (!TextUtils.isEmpty(S_CONF_FILE_NAME)) {
            fileName = S_CONF_FILE_NAME;
        } else {
            fileName = CONF_FILE_NAME;
        }
        // A missing asset yields an empty string, which readFamilyConf treats as no data.
        if (!FileHelper.isFileExistsInAssets(context, fileName)) {
            LogUtils.e(TAG, "conf file:" + fileName + " not in assets, Please CHECK IT OUT!!!");
            return "";
        }
        LogUtils.d(TAG, "read conf file:" + fileName);

        return FileHelper.readTxtFileFromAssets(context, fileName);
    }

    @Override
    public void onPreInit(Context context, Configuration configuration) {
        // receive family config from configuration
        familyConfTxt = configuration.getFamilyConfTxt();
        this.context = context;
        this.configuration = configuration;
    }

    @Override
    public void onAsyncInit() {
        readFamilyConf();
        // A secret key already present in the Configuration is never overwritten; otherwise it is
        // taken from the parsed APIs section when that is non-empty.
        if (TextUtils.isEmpty(configuration.getSecretKey())) {
            if (familyConf != null && familyConf.getApis() != null && !TextUtils
                    .isEmpty(familyConf.getApis().getSecretKey())) {
                configuration.setSecretKey(familyConf.getApis().getSecretKey());
            } else {
                LogUtils.e(TAG, "Parse secret key error!");
            }
        } else {
            LogUtils.i(TAG, "set SecretKey yet!");
        }
    }

    @Override
    public void onInitFinish() {

    }


    @Override
    public void onGameIdChange(String old, String now){

    }

    @Override
    public void onIGXIdChange(String old, String now){

    }

    @Override
    public void onSessionIdChange(String old, String now){

    }

    @Override
    public void onDestroy() {

    }

    public IURLsMatcher getApisUrls() {
        // Without a parsed configuration the matcher holds a single placeholder URL built from the
        // error service and error domain, so callers always get a non-empty list.
        if (familyConf == null) {
            List<String> list = new ArrayList<>();
            IURLMatcher url = new FamilyUrlMatcher(new NormalURLService(FAMILY_CONF_ERROR_SERVER),
                    new NormalURLDomain(FAMILY_CONF_ERROR_TIP));
            list.add(url.URL());
            return new FamilyApisUrlMatcher(list);
        }
        return new FamilyApisUrlMatcher(familyConf.getApis().getPrefixes());
    }

    public IURLMatcher getWebUrl(String subdomain) {
        if (familyConf == null) {
            return new FamilyUrlMatcher(new NormalURLService(FAMILY_CONF_ERROR_SERVER),
                    new NormalURLDomain(FAMILY_CONF_ERROR_TIP));
        }
        // The caller's subdomain becomes the service part and the configured web domain the domain
        // part.
        return new FamilyUrlMatcher(new NormalURLService(subdomain), new NormalURLDomain(familyConf.getFamily().getWebDomain()));
    }

    public IURLMatcher getGeneralUrl(String subdomain) {
        if (familyConf == null) {
            return new FamilyUrlMatcher(new NormalURLService(FAMILY_CONF_ERROR_SERVER),
                    new NormalURLDomain(FAMILY_CONF_ERROR_TIP));
        }
        // Same as getWebUrl, but it uses the general domain from the family section.
        return new FamilyUrlMatcher(new NormalURLService(subdomain),
                new NormalURLDomain(familyConf.getFamily().getGeneralDomain()));
    }

    /**
     * Returns the placeholder text "familyConf.error" rather than null when nothing was loaded.
     */
    public String getIdAlias() {
        if (familyConf == null) {
            return FAMILY_CONF_ERROR_TIP;
        }
        return familyConf.getFamily().getIdAlias();
    }


}
