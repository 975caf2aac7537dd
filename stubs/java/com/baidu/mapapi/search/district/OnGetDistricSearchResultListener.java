/* Stand-in for the Baidu Map SDK's OnGetDistricSearchResultListener (the name's spelling is the SDK's):
 * receives DistrictSearch answers. */
package com.baidu.mapapi.search.district;

public interface OnGetDistricSearchResultListener {

    void onGetDistrictResult(DistrictResult result);
}
