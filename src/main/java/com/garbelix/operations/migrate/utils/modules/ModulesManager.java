/*
 * Keeps a process-wide registry of Module instances and drives their lifecycle. onCreate registers
 * a fixed set of modules into an ordered list and into a map keyed by exact runtime class.
 * onPreInit, onAsyncInit and onInitSDKFinish then broadcast to the list in registration order and
 * advance sStatus, while onDestroy broadcasts and then resets everything. The typed accessors look
 * a module up in the map and, when it is absent, build one on demand through firstAidModule. Such
 * on-demand modules enter only the map, not the list, so later broadcasts such as the id-change
 * callbacks never reach them.
 */
package com.garbelix.operations.migrate.utils.modules;

import sdkcore.internal.extension.impl.ExtraModule;

import android.content.Context;

import com.garbelix.operations.OperationsSDKApplication;
import com.garbelix.operations.base.RunningTimeConfiguration;
import com.garbelix.operations.database.DataBaseModule;
import com.garbelix.operations.migrate.Configuration;
import com.garbelix.operations.migrate.ConfigurationManager;
import com.garbelix.operations.migrate.IdsManager;
import com.garbelix.operations.migrate.account.SessionManager;
import com.garbelix.operations.migrate.familyurl.FamilyUrlManager;
import com.garbelix.operations.migrate.notification.NotificationCenter;
import com.garbelix.operations.migrate.service.helper.prefixengine.ServiceURLBuilderManager;
import com.garbelix.operations.migrate.utils.Log;
import com.garbelix.operations.migrate.utils.common.ThrowException;
import com.garbelix.operations.migrate.utils.modules.cache.CacheModule;
import com.garbelix.operations.migrate.utils.modules.log.LogModule;
import com.garbelix.operations.migrate.utils.share.InternalShareModule;
import com.garbelix.operations.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ModulesManager {
    private static final String TAG = "ModulesManager";
    public static final String PREFIX ="OPS";

    /**
     * Fully qualified class names that addModule silently skips; the set must be filled before
     * onCreate to have any effect, and onDestroy does not clear it.
     */
    public static Set<String> sIgnoreModule = new HashSet<String>();

    private static Context sContext;
    /**
     * Keyed by the exact runtime class, so a subclass is found only under its own class, not under
     * its parent's.
     */
    private static Map<Class, Module> classModuleMap = new HashMap<Class, Module>();
    /**
     * Registration order here is the order in which every broadcast visits modules; a module added
     * twice appears twice and gets each callback twice, while the map keeps only the last one.
     */
    private static List<Module> modules = new ArrayList<Module>();
    /**
     * The isCreated, isPreInited and isInited checks compare getValue with >=, so each is true for
     * its own stage and for any status with a higher value.
     */
    private static ModuleStatus sStatus = ModuleStatus.UNKNOWN;

    static public void addModule(Module m) {
        if (sIgnoreModule.contains(m.getClass().getName())) {
            return ;
        }
        classModuleMap.put(m.getClass(), m);
        modules.add(m);
    }

    /**
     * 常用的模块封装
     * */
    public static CacheModule cacheModule() {
        // Every accessor below follows the same pattern: it returns the registered instance, or
        // creates, initialises and maps a fresh one, so the result is never null, and a module
        // named in sIgnoreModule is still created on first access.
        CacheModule ret = (CacheModule) module(CacheModule.class);

        if (null == ret) {
            ret = new CacheModule();
            firstAidModule(ret);
        }

        return ret;
    }

    public static ContextModule contextModule() {
        ContextModule ret = (ContextModule) module(ContextModule.class);

        if (null == ret) {
            ret = new ContextModule();
            firstAidModule(ret);
        }

        return ret;
    }

    public static DataCenterModule dataCenterModule() {
        DataCenterModule ret = module(DataCenterModule.class);

        if (null == ret) {
            ret = new DataCenterModule();
            firstAidModule(ret);
        }

        return ret;
    }

    // Initialises a module created on demand because it was not registered.
    public static void firstAidModule(Module m) {
        // The context falls back to the application object when neither onPreInit nor setContext
        // has run; all three hooks run synchronously on the caller's thread, onAsyncInit included.
        Context context = getContext();
        Configuration configuration = getConfiguration();

        m.onPreInit(context, configuration);
        m.onAsyncInit();
        // onInitFinish is skipped before onInitSDKFinish has set INITED, and because the module is
        // not in the list, onInitSDKFinish will not call it later either.
        if (isInited()) {
            m.onInitFinish();
        }
        // Mapped but not listed, so a later onDestroy drops it along with the map without calling
        // its onDestroy.
        classModuleMap.put(m.getClass(), m);
    }

    public static Configuration getConfiguration() {
        return ConfigurationManager.sharedInstance().configuration();
    }

    public static Context getContext() {
        if(sContext != null) {
            return sContext;
        }
        return OperationsSDKApplication.sApplication;
    }

    public static DataBaseModule getDataBaseModule() {
        DataBaseModule ret = module(DataBaseModule.class);

        if (null == ret) {
            ret = new DataBaseModule();
            firstAidModule(ret);
        }

        return ret;
    }

    public static FamilyUrlManager getFamilyUrlManager() {
        FamilyUrlManager ret = module(FamilyUrlManager.class);

        if (null == ret) {
            ret = new FamilyUrlManager();
            firstAidModule(ret);
        }

        return ret;
    }

    public static OPSI18N getI18N() {
        OPSI18N ret = module(OPSI18N.class);

        if (null == ret) {
            ret = new OPSI18N();
            firstAidModule(ret);
        }

        return ret;
    }

    public static ResourceStorageModule getResourceStorageModule(){
        ResourceStorageModule resourceStorageModule = ModulesManager.module(ResourceStorageModule.class);
        if (null == resourceStorageModule) {
            resourceStorageModule = new ResourceStorageModule();
            firstAidModule(resourceStorageModule);
        }
        return resourceStorageModule;
    }

    /**
     * Returns the live set, so names a caller adds here affect later addModule calls.
     */
    public static Set<String> getShadowIgnoreModule(){
        return sIgnoreModule;
    }

    public static boolean isCreated() {
        return sStatus.getValue() >= ModuleStatus.CREATED.getValue();
    }

    public static boolean isInited() {
        return sStatus.getValue() >= ModuleStatus.INITED.getValue();
    }

    public static boolean isPreInited() {
        return sStatus.getValue() >= ModuleStatus.PREINITED.getValue();
    }

    public static LogModule logModule() {
        LogModule ret = module(LogModule.class);

        if (null == ret) {
            ret = new LogModule();
            firstAidModule(ret);
        }

        return ret;
    }

    /**
     * Unchecked cast of the map value; returns null when nothing is registered under exactly clz.
     */
    public static <T extends Module> T module(Class<T> clz) {
            return (T) classModuleMap.get(clz);
    }

    public static NotificationCenter notificationCenter() {
        NotificationCenter ret = module(NotificationCenter.class);

        if (null == ret) {
            ret = new NotificationCenter();
            firstAidModule(ret);
        }

        return ret;
    }

    public static void onAsyncInit() {
        try {
            LogUtils.d(TAG, "ModulesManager.onAsyncInit  start.");
            // A failing module is logged and skipped so the remaining modules still run.
            for (Iterator<Module> iterator = modules.iterator(); iterator.hasNext();) {
                Module m = iterator.next();
                try {
                    Log.d(TAG, "onAsyncInit :" + m.getClass().getName());
                    m.onAsyncInit();
                } catch (Exception e) {
                    Log.e(TAG, "fatal error!!!", e);
                }
            }

            // Set even when some modules threw.
            sStatus = ModuleStatus.ASYNCINITED;
            LogUtils.d(TAG, "ModulesManager.onAsyncInit finish.");
        }catch (Exception e){
            LogUtils.e(TAG, "", e);
        }
    }

    static public void onCreate() {
        // Repeat calls are ignored until onDestroy resets the status to UNKNOWN.
        if (isCreated()) {
            Log.d(TAG, "already created.");
            return;
        }

        Log.d(TAG, "onCreate");
        // ContextModule and PathModule are registered first, so in each broadcast their hooks run
        // before those of every later module.
        addModule(new ContextModule());
        addModule(new PathModule());
        addModule(new LogModule());
        addModule(new DataCenterModule());
        addModule(ConfigurationManager.sharedInstance());
        addModule(RunningTimeConfiguration.getInstance());
        addModule(new FamilyUrlManager());
        addModule(new NotificationCenter());
        addModule(new ServiceURLBuilderManager());
        addModule(SessionManager.sharedInstance());
        addModule(IdsManager.sharedInstance());
        addModule(new DeviceIdModule());
        addModule(ServerTimeModule.sharedInstance());
        addModule(new ServiceFactoryModule());
        addModule(new LegacyTaskModule());
        addModule(new ResourceStorageModule());
        addModule(new DataBaseModule());
        addModule(new CacheModule());
        addModule(new InternalShareModule());
        addModule(new OPSI18N());
        addModule(new ExtraModule());
        // CREATED is set only after all registrations; modules named in sIgnoreModule are simply
        // absent.
        sStatus = ModuleStatus.CREATED;
    }

    static public void onDestroy() {
        Log.i(TAG, "onDestroy");
        for (Iterator<Module> iterator = modules.iterator(); iterator.hasNext();) {
            Module m = iterator.next();
            try {
                Log.d(TAG, "onDestroy :" + m.getClass().getName());
                m.onDestroy();
            } catch (Exception e) {
                Log.e(TAG, "fatal error!!!", e);
            }
        }
        try {
            // New empty collections and UNKNOWN status let onCreate register a full set again;
            // sContext and sIgnoreModule are left as they are.
            modules = new ArrayList<Module>();
            classModuleMap = new HashMap<Class, Module>();
            sInstance = null;
            sStatus = ModuleStatus.UNKNOWN;
        } catch (Exception e) {
            Log.e(TAG, "fatal error!!!", e);
        }

        Log.i(TAG, "onDestroy end");
    }

    static public void onGameIdChange(String oldId, String newId) {
        Log.i(TAG, "onGameIdChange");

        // The id-change broadcasts reach only listed modules, each wrapped in its own try so that
        // one failure does not stop the rest.
        for (Iterator<Module> iterator = modules.iterator(); iterator.hasNext();) {
            Module m = iterator.next();
            try {
                Log.d(TAG, "onGameIdChange :" + m.getClass().getName());
                m.onGameIdChange(oldId, newId);
            } catch (Exception e) {
                Log.e(TAG, "fatal error!!!", e);
            }
        }
        Log.d(TAG, "onGameIdChange end");
    }

    static public void onIGXIdChange(String oldId, String newId) {
        Log.i(TAG, "onIGXIdChange");

        for (Iterator<Module> iterator = modules.iterator(); iterator.hasNext();) {
            Module m = iterator.next();
            try {
                Log.d(TAG, "onIGXIdChange :" + m.getClass().getName());
                m.onIGXIdChange(oldId, newId);
            } catch (Exception e) {
                Log.e(TAG, "fatal error!!!", e);
            }
        }
        Log.d(TAG, "onIGXIdChange end");
    }

    static public void onInitSDKFinish() {
        Log.i(TAG, "onInitSDKFinish");
        for (Iterator<Module> iterator = modules.iterator(); iterator.hasNext();) {
            Module m = iterator.next();
            try {
                Log.d(TAG, "onInitFinish :" + m.getClass().getName());
                m.onInitFinish();
            } catch (Exception e) {
                Log.e(TAG, "fatal error!!!", e);
            }
        }
        // From here on, firstAidModule also runs onInitFinish on the modules it creates.
        sStatus = ModuleStatus.INITED;
        Log.d(TAG, "onInitSDKFinish end sStatus:" + sStatus.getValue());
    }

    static public void onPreInit(Context context, Configuration configuration) {
        Log.i(TAG, "onPreInit");

        // Stored before the loop so that firstAidModule calls made by modules during this pass
        // already see this context.
        sContext = context;
        for (Iterator<Module> iterator = modules.iterator(); iterator.hasNext();) {
            Module m = iterator.next();
            try {
                Log.d(TAG, "onPreInit :" + m.getClass().getName());
                m.onPreInit(context, configuration);
            } catch (ThrowException e) {
                throw e;
            } catch (Exception e) {
                Log.e(TAG, "fatal error!!!", e);
            }
        }
        sStatus = ModuleStatus.PREINITED;
        Log.i(TAG, "onPreInit end");
    }

    static public void onSessionIdChange(String oldId, String newId) {
        Log.i(TAG, "onSessionIdChange");

        for (Iterator<Module> iterator = modules.iterator(); iterator.hasNext();) {
            Module m = iterator.next();
            try {
                Log.d(TAG, "onSessionIdChange :" + m.getClass().getName());
                m.onSessionIdChange(oldId, newId);
            } catch (Exception e) {
                Log.e(TAG, "fatal error!!!", e);
            }
        }
        Log.d(TAG, "onGameIdChange end");
    }

    public static PathModule pathModule() {
        PathModule ret = module(PathModule.class);

        if (null == ret) {
            ret = new PathModule();
            firstAidModule(ret);
        }

        return ret;
    }


    static public void removeModule(Module m) {
        // Removes the map entry for this class even if it holds a different instance of the same
        // class; the list removal drops only the first element equal to m.
        if (classModuleMap.containsKey(m.getClass())) {
            classModuleMap.remove(m.getClass());
        }
        modules.remove(m);
    }

    static public void replaceModule(Module m) {
        // Only a class that is already registered is replaced; an unknown class is neither mapped
        // nor listed, so the call then does nothing.
        if (classModuleMap.containsKey(m.getClass())) {
            classModuleMap.put(m.getClass(), m);
        }

        // Replaces just the first listed module of the exact same class, keeping its position in
        // broadcast order.
        for (int i = 0 ; i < modules.size() ; i ++) {
            Module n = modules.get(i);
            if (n.getClass().equals(m.getClass())) {
                modules.set(i, m);
                break;
            }
        }
    }

    public static ServiceFactoryModule serviceFactory() {
        ServiceFactoryModule ret = module(ServiceFactoryModule.class);

        if (null == ret) {
            ret = new ServiceFactoryModule();
            firstAidModule(ret);
        }

        return ret;
    }

    public static ServiceURLBuilderManager serviceURLBuilderManager() {
        ServiceURLBuilderManager ret = module(ServiceURLBuilderManager.class);

        if (null == ret) {
            ret = new ServiceURLBuilderManager();
            firstAidModule(ret);
        }

        return ret;
    }

    public static void setContext(Context context){
        sContext = context;
    }

    public static InternalShareModule shareModule() {
        InternalShareModule ret = module(InternalShareModule.class);

        if (null == ret) {
            ret = new InternalShareModule();
            firstAidModule(ret);
        }

        return ret;
    }

    private static ModulesManager sInstance;

    private synchronized static ModulesManager sharedInstance() {
        if (null == sInstance) {
            sInstance = new ModulesManager();
        }
        return sInstance;
    }
}
