/*
 * Wraps the Google Play In-app Billing v3 service in one process-wide instance. connect binds the
 * service, and BillingServiceConnection then fills billingService, which buy, restorePurchases and
 * disconnect rely on. Completed purchases and restores mark matching "play" Product entries as
 * available, and purchase results are passed to every registered PurchaseListener. Media feeds
 * given to setMediaItems are looked up for each product through the ids in its content list.
 * connect has to run before buy or restorePurchases so that appContext and billingService exist.
 */
package com.allator.gdc.data;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;
import com.allator.gdc.data.model.Feed;
import com.allator.gdc.data.model.Product;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public class BillingManager
{
    /**
     * Replaced as a whole by setProducts. The available flags are changed in place on the stored
     * Product objects.
     */
    private ArrayList products = new ArrayList();
    private ArrayList mediaItems = new ArrayList();
    private ArrayList purchaseListeners = new ArrayList();
    private ServiceConnection serviceConnection = new BillingServiceConnection(this);
    private Context appContext;

    /**
     * Package-private so BillingServiceConnection can set it. It is null until the bind completes
     * and again after disconnect or a lost connection.
     */
    IInAppBillingService billingService;

    private static BillingManager instance;

    private BillingManager()
    {
    }

    /**
     * Returns the service response code. 0 means a buy intent was obtained and the purchase screen
     * launched. Any exception, including a billingService that is still null before binding, gives
     * -1. The outcome returns to the activity with request code 149, and the activity passes it on
     * to onActivityResult.
     */
    private int launchPurchase(String productId, Activity activity)
    {
        int responseCode = -1;

        try
        {
            // Arguments are API version 3, this app's package, the product sku, the managed-item
            // type "inapp" and an empty developer payload.
            Bundle buyIntentBundle =
                    billingService.getBuyIntent(
                            3,
                            appContext.getPackageName(),
                            productId,
                            "inapp",
                            "" );
            responseCode = buyIntentBundle.getInt("RESPONSE_CODE");

            if(responseCode == 0)
            {
                PendingIntent pendingIntent = buyIntentBundle
                        .getParcelable("BUY_INTENT");

                activity.startIntentSenderForResult(
                        pendingIntent.getIntentSender(),
                        149, new Intent(), 0, 0, 0);
            }
        }
        catch ( Exception e )
        {
            e.printStackTrace();
            responseCode = -1;
        }

        return responseCode;
    }

    public static BillingManager getInstance()
    {
        if(instance == null)
        {
            instance = new BillingManager();
        }

        return instance;
    }

    /**
     * On RESULT_OK it reads productId from the purchase JSON, flags matching products, then tells
     * every listener. Any other result code sends onPurchaseFailed. An exception, such as a
     * missing extra or bad JSON, is printed and swallowed, and in that case no listener hears
     * anything.
     */
    private void handlePurchaseResult(int resultCode, Intent data)
    {
        try
        {
            if ( resultCode == Activity.RESULT_OK )
            {
                String purchaseData = data.getStringExtra( "INAPP_PURCHASE_DATA" );
                String productId = new JSONObject( purchaseData ).getString( "productId" );

                for ( int x = 0; x < products.size(); x++ )
                {
                    Product current = (Product) products.get( x );

                    // The platform check leaves products sold through other channels with the same
                    // sku untouched.
                    if ( current.sku.equals( productId ) && current.platform.equals("play"))
                    {
                        current.available = true;
                    }
                }

                Iterator i = purchaseListeners.iterator();

                while ( i.hasNext() )
                {
                    ( (PurchaseListener) i.next() ).onPurchased( productId );
                }
            }
            else
            {
                Iterator i = purchaseListeners.iterator();

                while ( i.hasNext() )
                {
                    ( (PurchaseListener) i.next() ).onPurchaseFailed();
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Asks the service for owned managed items and flags each matching play product as available.
     * Only the SKU list from the response is used to decide this.
     */
    private void loadOwnedPurchases()
    {
        Bundle ownedItems = null;
        try
        {
            ownedItems = billingService.getPurchases(
                    3,
                    appContext.getPackageName(),
                    "inapp",
                    null );
            int response = ownedItems.getInt("RESPONSE_CODE");
            if(response == 0)
            {
                ArrayList ownedSkus =
                        ownedItems.getStringArrayList(
                                "INAPP_PURCHASE_ITEM_LIST");
                ArrayList purchaseDataList =
                        ownedItems.getStringArrayList(
                                "INAPP_PURCHASE_DATA_LIST");
                ArrayList signatureList =
                        ownedItems.getStringArrayList(
                                "INAPP_DATA_SIGNATURE");
                String continuationToken =
                        ownedItems.getString(
                                "INAPP_CONTINUATION_TOKEN");

                // Every owned sku is checked against every product, so one sku can flag several
                // product entries.
                for (int i = 0; i < ownedSkus.size(); ++i)
                {
                    String sku = (String) ownedSkus.get(i);

                    for(int x = 0; x < products.size(); x++)
                    {
                        Product current = (Product) products.get( x );

                        if ( current.sku.equals( sku ) && current.platform.equals("play"))
                        {
                            current.available = true;
                        }
                    }
                }
            }
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
    }

    public int buy(Activity activity, Product product)
    {
        return launchPurchase(product.sku, activity);
    }

    /**
     * Looks at the product's resolved feeds. If any is a ringtone, more than one feed means a
     * bundle and exactly one means ringtones. Otherwise the answer is wallpapers. Examples:
     * [wallpaper, ringtone] gives IAP_CONTENT_BUNDLE, [ringtone] gives IAP_CONTENT_RINGTONES, and
     * an empty list gives IAP_CONTENT_WALLPAPERS.
     */
    public String getContentType(Product product)
    {
        ArrayList currentMedia = this.getMediaItems(product);

        Iterator feedIterator = currentMedia.iterator();

        while(feedIterator.hasNext())
        {
            Feed currentFeed = (Feed) feedIterator.next();

            if("ringtone".equals(currentFeed.type))
            {
                if(currentMedia.size() > 1)
                {
                    return "IAP_CONTENT_BUNDLE";
                }
                else
                {
                    return "IAP_CONTENT_RINGTONES";
                }
            }
        }

        return "IAP_CONTENT_WALLPAPERS";
    }

    /**
     * Returns a new list of products whose entityId equals type. The list is empty when nothing
     * matches.
     */
    public ArrayList getProductsByType(int type)
    {
        ArrayList out = new ArrayList();

        for(int x = 0; x < products.size(); x++)
        {
            Product current = (Product)products.get(x);

            if(current.entityId == type)
            {
                out.add(current);
            }
        }

        return out;
    }

    /**
     * No request code reaches this method, so the calling activity decides which results belong to
     * billing and forwards only those.
     */
    public void onActivityResult(int resultCode, Intent data)
    {
        handlePurchaseResult(resultCode, data);
    }

    /**
     * Binding is asynchronous, so billingService stays null until onServiceConnected fires. The
     * service is bound through this activity, and Android requires unbinding from the same
     * Context, so disconnect must get the same activity.
     */
    public void connect(Activity activity)
    {
        appContext = activity.getApplicationContext();
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        activity.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public void addPurchaseListener(PurchaseListener l)
    {
        purchaseListeners.add(l);
    }

    public void setProducts(ArrayList products)
    {
        this.products = products;
    }

    public void setMediaItems(ArrayList newFeeds)
    {
        this.mediaItems = newFeeds;
    }

    public boolean hasMediaItems()
    {
        return !mediaItems.isEmpty();
    }

    /**
     * For each id string in p.content, takes the first feed with that numeric id. Ids with no feed
     * are skipped, and the output follows content order. A non-numeric id throws
     * NumberFormatException. Example: content ["7","3"] with feeds of ids 3 and 7 gives [feed 7,
     * feed 3].
     */
    public ArrayList getMediaItems(Product p)
    {
        ArrayList out = new ArrayList();

        for(String currentFeedId : p.content)
        {
            for(int y = 0; y < this.mediaItems.size(); y++)
            {
                Feed currentMedia = (Feed)mediaItems.get(y);

                if ( currentMedia.id == Integer.parseInt( currentFeedId ) )
                {
                    out.add(currentMedia);
                    break;
                }
            }
        }

        return out;
    }

    public void restorePurchases()
    {
        loadOwnedPurchases();
    }

    /**
     * Guarded by billingService, so a repeated call, or one made before the bind completes, does
     * nothing.
     */
    public void disconnect(Activity activity)
    {
        if (billingService != null)
        {
            activity.unbindService(serviceConnection);
            billingService = null;
        }
    }

    public void removePurchaseListener(PurchaseListener l)
    {
        purchaseListeners.remove( l );
    }
}
