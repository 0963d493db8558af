package com.app.receiver;

import com.app.model.form.NotificationForm;

public class NotificationReceiver extends NoticeMessageReceiver {

    @Override
    public void openClientUrl(NotificationForm messageForm) {
        super.openClientUrl(messageForm);
    }
}
