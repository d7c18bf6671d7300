/*
 * Receives bind callbacks from the billing service. It stores the binder as an
 * IInAppBillingService in the manager's billingService field and clears that field when the
 * service drops.
 */
package com.allator.gdc.data;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

class BillingServiceConnection implements ServiceConnection
{
    final BillingManager manager;

    BillingServiceConnection(BillingManager billingmanager)
    {
        manager = billingmanager;
    }

    @Override
    public void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        // asInterface wraps the raw binder in the AIDL client proxy.
        manager.billingService = IInAppBillingService.Stub.asInterface(ibinder);
    }

    @Override
    public void onServiceDisconnected(ComponentName componentname)
    {
        manager.billingService = null;
    }
}
