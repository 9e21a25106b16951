package app.livechat.valvavik;

import android.app.Application;

import com.garbelix.livechat.bean.LiveChatAppearance;
import com.garbelix.operations.notification.NotificationConfig;

public interface LiveChatInitializer{
    void initialize(Application application, NotificationConfig notificationConfig, LiveChatAppearance appearance);
}
