/*
 * Binder that carries the NotificationService given at construction.
 */
package com.allator.gdc;

import android.os.Binder;

class NotificationBinder extends Binder {

    final NotificationService service;

    NotificationBinder(NotificationService service) {
        this.service = service;
    }
}
