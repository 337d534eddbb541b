/*
 * Immutable record of a task's label, progress value, CatalogEntry handler and flags. The only
 * constructor sets all four fields, so the field defaults of null, -1 and 0 are always
 * overwritten. Accessors use the bare field names.
 */
package com.jaldalor.wallet.user.client.config;

public class TaskInfo
{
    private String label=null;
    private int progress=-1;
    private CatalogEntry handler = null;
    private int flags=0;
    
    public TaskInfo(String label, int progres, CatalogEntry handler, int flags)
    {
        this.label=label;
        this.progress=progres;
        this.handler=handler;
        this.flags=flags;
    }
    
    public String label()
    {
        return this.label;
    }
    
    public CatalogEntry handler()
    {
        return this.handler;
    }
    
    public int progress()
    {
        return this.progress;
    }
    
    public int flags()
    {
        return this.flags;
    }
}
