package com.syderio.mediport.communicator.config;

import java.util.Comparator;

/**
 * For comparing send control configurations by their id
 *
 * @see MultiClientSendCtrlConfig
 */
class MultiClientSendCtrlConfigComparator implements Comparator {

    /**
     * Compares the ids of the send control configurations
     */
    public int compare(Object o1, Object o2) {
        //
        // Sort in ascending order
        //
        MultiClientSendCtrlConfig c1 = (MultiClientSendCtrlConfig) o1;
        // Orders by sendCtrlConfigId ascending; both arguments are cast, so only
        // MultiClientSendCtrlConfig instances may be compared.
        MultiClientSendCtrlConfig c2 = (MultiClientSendCtrlConfig) o2;

        if (c1.getSendCtrlConfigId() <= c2.getSendCtrlConfigId())
            return -1;
        else
            return 1;
    }
}
