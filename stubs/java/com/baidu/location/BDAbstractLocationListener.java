/* Stand-in for the Baidu Location SDK's BDAbstractLocationListener: a listener class to extend. */
package com.baidu.location;

public abstract class BDAbstractLocationListener implements BDLocationListener {

    @Override
    public abstract void onReceiveLocation(BDLocation location);
}
