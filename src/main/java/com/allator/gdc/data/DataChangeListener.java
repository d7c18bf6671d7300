/*
 * Callback that DataManager.notifyListeners invokes after school, favorite or match data changes.
 */
package com.allator.gdc.data;

public interface DataChangeListener
{
    public void onDataChanged();
}
