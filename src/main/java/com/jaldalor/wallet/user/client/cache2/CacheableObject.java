/*
 * Base type for cached objects: each one carries a SyncItem as metadata.
 */
package com.jaldalor.wallet.user.client.cache2;

import com.jaldalor.wallet.user.client.SyncItem;

public abstract class CacheableObject {

        protected SyncItem metaData = null;

        public CacheableObject(SyncItem metaData) {

                // Only construction rejects null; setMetaData does no check, so getMetaData
                // returns null after a null is set.
                if (metaData == null) {
                        throw new NullPointerException("metaData");
                }

                this.metaData = metaData;
        }

        public SyncItem getMetaData() {
                return metaData;
        }

        public void setMetaData(SyncItem metaData) {
                this.metaData = metaData;
        }
}
