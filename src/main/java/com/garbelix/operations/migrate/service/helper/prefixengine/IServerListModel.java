package com.garbelix.operations.migrate.service.helper.prefixengine;

import java.util.List;

public interface IServerListModel {
    List<LinkInfo> getPickPrefix();

    void setPickPrefix(LinkInfo linkInfo);

    SALRuleMode getSalRuleMode();
}
