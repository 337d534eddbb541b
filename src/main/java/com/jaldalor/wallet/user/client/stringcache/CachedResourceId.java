/*
 * Key pairing a ResourceId with an optional string key, with no setters, used for cache lookups
 * and the pending-load map. Two ids are equal when both resource and key match, where null matches
 * only null. hashCode combines the same two fields, so equal ids hash alike.
 */
package com.jaldalor.wallet.user.client.stringcache;

import com.jaldalor.wallet.user.client.image.ResourceId;

public class CachedResourceId
{
    private String key = null;
    private ResourceId resource = null;

    public CachedResourceId(ResourceId resource, String key)
    {
        this.resource = resource;
        this.key = key;
    }
    private boolean sameKey(CachedResourceId cachedResourceId)
    {
        if (cachedResourceId == null)
        {
            throw new NullPointerException("cachedResourceId");
        }
        // Null-safe key comparison: a null key equals only another null key.
        return key == null ? cachedResourceId.getKey() == null : key.equals(cachedResourceId.getKey());
    }
    public ResourceId getResource()
    {
        return resource;
    }
    public String getKey()
    {
        return key;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        // Requires the exact same class, so a subclass instance never equals a base instance.
        if (obj == null || obj.getClass() != this.getClass())
        {
            return false;
        }
        CachedResourceId cachedResourceId = (CachedResourceId)obj;
        return getResource() == null ?
                (cachedResourceId.getResource() == null ? sameKey(cachedResourceId) : false) :
                getResource().equals(cachedResourceId.getResource()) && sameKey(cachedResourceId);
    }
    @Override
    public int hashCode()
    {
        // A null field adds 0. For example, a null key and a null resource give 31 × (31 × 7) =
        // 6727.
        int hash = 7;
        hash = 31 * hash + (null == key ? 0 : key.hashCode());
        hash = 31 * hash + (null == resource ? 0 : resource.hashCode());
        return hash;
    }
    @Override
    public String toString()
    {
        // Falls back to Object's identity text when no resource is set.
        return getResource() == null ? super.toString() : getResource().toString();
    }
}
