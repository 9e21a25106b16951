/*
 * Keeps a static registry of spy objects keyed by string, which getSpyObject reads back by a
 * class's fully qualified name.
 */
package com.garbelix.operations.migrate.utils.factory;

import com.garbelix.operations.migrate.utils.Log;

import java.util.HashMap;
import java.util.Map;

public class ModuleBaseFactory {

    private static final String TAG = "ModuleBaseFactory";

    public static Map<String, Object> sServiceImplMap = new HashMap<>();

    /**
     * A second call with the same name replaces the earlier object; the name must equal
     * clz.getName() for getSpyObject to find it.
     */
    public static void addSpy(String name, Object object) {
        sServiceImplMap.put(name, object);
    }

    /**
     * 返回以类名注册的 spy 对象，没有则返回 null
     */
    public static <T> T getSpyObject(Class<T> clz) {
        try
        {
            if (sServiceImplMap.containsKey(clz.getName())) {

                if (sServiceImplMap.get(clz.getName()) == null) {
                    return null;
                }

                return (T) sServiceImplMap.get(clz.getName());
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "", e);
        }
        return null;
    }

}
