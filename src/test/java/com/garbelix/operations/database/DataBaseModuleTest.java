package com.garbelix.operations.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.garbelix.operations.database.dao.bean.DBResource;
import com.garbelix.operations.migrate.Configuration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The resource DB as resource storage reaches it: DataBaseModule's OPS_RESOURCE table.
 */
@RunWith(RobolectricTestRunner.class)
public class DataBaseModuleTest {

    private static DBResource resource(String key, String resourceId, String status, String path) {
        DBResource resource = new DBResource();
        resource.setFileKey(key);
        resource.setResourceId(resourceId);
        resource.setStatusStr(status);
        resource.setLocalPath(path);
        return resource;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void resourcesAreUpsertedByKeyAndFoundByKeyIdOrResourceId() {
        DataBaseModule module = new DataBaseModule();
        module.onPreInit(RuntimeEnvironment.getApplication(), new Configuration());
        module.onAsyncInit();
        IDataBase<DBResource> db = module.getDataBase("OPS_RESOURCE");

        long id = db.insert(resource("k1", null, "0", "/a.jpg"));
        assertEquals(id, db.insert(resource("k1", "r1", "1", null)));
        db.insert(resource("k2", "r2", "0", "/b.jpg"));

        DBResource byKey = db.query(resource("k1", null, null, null));
        assertEquals("r1", byKey.getResourceId());
        assertEquals("1", byKey.getStatusStr());
        assertEquals("/a.jpg", byKey.getLocalPath());

        DBResource byId = new DBResource();
        byId.setUniqueIdentifier(String.valueOf(id));
        assertEquals("k1", db.query(byId).getFileKey());
        assertEquals("/b.jpg", db.query(resource(null, "r2", null, null)).getLocalPath());
        assertNull(db.query(resource(null, "r3", null, null)));
        assertNull(db.query(new DBResource()));
    }
}
