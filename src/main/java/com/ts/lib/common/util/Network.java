/*
 * Defines integer codes for connection types and a default method that maps a code to the name of
 * its constant. The values do not follow declaration order: the 5G codes 9 and 10 come after
 * NETWORK_TYPE_OTHER (8), so code must use the constants rather than positions. NetworkType is a
 * source-retained IntDef that lets lint check arguments such as the one passed to getNetworkName.
 */
package com.ts.lib.common.util;

import androidx.annotation.IntDef;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface Network {

    int NETWORK_TYPE_UNKNOWN = 0;
    int NETWORK_TYPE_OFFLINE = 1;
    int NETWORK_TYPE_WIFI = 2;
    int NETWORK_TYPE_2G = 3;
    int NETWORK_TYPE_3G = 4;
    int NETWORK_TYPE_4G = 5;
    int NETWORK_TYPE_5G_SA = 9;
    int NETWORK_TYPE_5G_NSA = 10;
    int NETWORK_TYPE_CELLULAR_UNKNOWN = 6;
    int NETWORK_TYPE_ETHERNET = 7;
    int NETWORK_TYPE_OTHER = 8;


    /**
     * flag = true makes lint also accept values combined with |, and SOURCE retention means the
     * annotation is not kept in compiled classes.
     */
    @Documented
    @Retention(RetentionPolicy.SOURCE)
    @IntDef(flag = true, value = {
            NETWORK_TYPE_UNKNOWN,
            NETWORK_TYPE_OFFLINE,
            NETWORK_TYPE_WIFI,
            NETWORK_TYPE_2G,
            NETWORK_TYPE_3G,
            NETWORK_TYPE_4G,
            NETWORK_TYPE_5G_SA,
            NETWORK_TYPE_5G_NSA,
            NETWORK_TYPE_CELLULAR_UNKNOWN,
            NETWORK_TYPE_ETHERNET,
            NETWORK_TYPE_OTHER
    })
    @interface NetworkType {
    }

    /**
     * 网络类型对应的Name
     */
    default String getNetworkName(@NetworkType final int networkType) {
        // Any value outside the listed constants, including combined values, falls through to
        // default and yields "NETWORK_TYPE_UNKNOWN"; for example, getNetworkName(11) returns that
        // name.
        String _name = "NETWORK_TYPE_UNKNOWN";
        switch (networkType) {
            case NETWORK_TYPE_OFFLINE:
                _name = "NETWORK_TYPE_OFFLINE";
                break;
            case NETWORK_TYPE_WIFI:
                _name = "NETWORK_TYPE_WIFI";
                break;
            case NETWORK_TYPE_2G:
                _name = "NETWORK_TYPE_2G";
                break;
            case NETWORK_TYPE_3G:
                _name = "NETWORK_TYPE_3G";
                break;
            case NETWORK_TYPE_4G:
                _name = "NETWORK_TYPE_4G";
                break;
            case NETWORK_TYPE_5G_SA:
                _name = "NETWORK_TYPE_5G_SA";
                break;
            case NETWORK_TYPE_5G_NSA:
                _name = "NETWORK_TYPE_5G_NSA";
                break;
            case NETWORK_TYPE_CELLULAR_UNKNOWN:
                _name = "NETWORK_TYPE_CELLULAR_UNKNOWN";
                break;
            case NETWORK_TYPE_ETHERNET:
                _name = "NETWORK_TYPE_ETHERNET";
                break;
            case NETWORK_TYPE_OTHER:
                _name = "NETWORK_TYPE_OTHER";
                break;

            case NETWORK_TYPE_UNKNOWN:
            default:
                _name = "NETWORK_TYPE_UNKNOWN";
                break;

        }
        return _name;
    }

}
