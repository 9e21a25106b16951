package com.garbelix.operations.migrate.service.helper.prefixengine;

import org.json.JSONObject;

public interface RuleParse {
    IServerListModel parse(JSONObject meteData);
}
