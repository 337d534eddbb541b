package com.jaldalor.wallet.user.client.items.sm.base;

import com.jaldalor.wallet.user.client.ClientException;
import com.jaldalor.wallet.user.client.conflict.ConflictItem;
import com.jaldalor.wallet.user.client.conflict.ConflictType;
import com.jaldalor.wallet.user.client.image.LanguageResourceId;
import com.jaldalor.wallet.user.client.stringcache.StringManipulator;
import com.jaldalor.wallet.user.client.items.base.BaseWalletItem;
import com.jaldalor.wallet.user.client.items.resource.ResourceKey;
import com.jaldalor.wallet.user.client.shell.ShellHost;
import com.jaldalor.wallet.user.client.util.AppUtils;

import java.util.List;

/**
 * Base class for all server managed wallet items
 * 
 */
public abstract class ServerWalletItem extends BaseWalletItem 
{
  /**
   * Built once per item and returned by getFields, so every caller gets the same provider
   * bound to this item.
   */
  private StringManipulator fieldProvider=new ServerItemFields(this); 
  
  /**
   * Construct a item for given shell with given item key
   * @param s shell
   * @param k item key
   */
  public ServerWalletItem(ShellHost s, String k)
  {
    super(s, k);
  }
  
	
  /**
   * Server managed items never take part in conflict resolution, so any call here throws a
   * ClientException.
   */
  @Override
  public List getConflicts(ConflictItem conflict, ConflictType idx)
  {
    throw new ClientException("There cant be a conlict with a serverWalletItem.");
  }
  
  @Override
  public boolean isHidden()
  {
    return false;
  }
	
  @Override
  public LanguageResourceId getIcon()
  {
	// When a locale key is found in the config values, the icon keeps its base name and language
	// but carries that key. Otherwise the inherited icon is returned as is.
	String locale = AppUtils.findLocaleKey(((ServerItemConfig)getData()).getValues());
	
	LanguageResourceId base;
	if(locale == null) {
		base = super.getIcon();
	} else {
		base = super.getIcon();
		base = new ResourceKey(base.getBaseName(), base.getLanguage(), locale);
	}
	return base;
	
  }
	
  @Override
  public boolean isEnabled()
  {
    return false;
  }
  
  @Override
  public boolean hasImage()
  {
	  String locale = AppUtils.findLocaleKey(((ServerItemConfig)getData()).getValues());
	  // The value stored under the locale key must be a Boolean. Any other type fails the cast,
	  // and a null value fails on unboxing.
	  return locale == null ? super.hasImage() : ((Boolean)((ServerItemConfig)getData()).getValues().get(locale)).booleanValue();
  }
    
  @Override
  public StringManipulator getFields()
  {
    return fieldProvider;
  }
  
  @Override
  public void close()
  {
    // Server managed items are read only, so closing for edit always throws.
    throw new ClientException("Server managed item cannot be edited.");
  }
  
  /**
   * 
   * @return availability rule of this item
   */
  public AvailabilityRule getAvailabilityRule()
  {
    // This is null when no rule was set on the config.
    return ((ServerItemConfig)getData()).getAvailabilityRule();
  }
}
