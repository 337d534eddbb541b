/*
 * Builds wallet item objects from a named and versioned map of field values. create routes types
 * that start with "UMWI." to the user-item builders and types that start with "SMWI." to the
 * server-item builders. Each branch picks a concrete builder by exact type name, falls back to an
 * unknown item for other names, and replaces the result with an unsupported item when a field read
 * throws FieldValueException. Server items also decode a binary client-availability rule: a
 * version byte followed by nested rules, each with a type, a length and a body. The builders read
 * a static list of registered class names, and only create loads that list, so create must run
 * before any of them.
 */
package com.jaldalor.wallet.user.client.items.store;

import android.content.Context;
import android.util.Base64;

import com.jaldalor.logging.Logger;
import com.jaldalor.wallet.user.client.WalletApplication;
import com.jaldalor.wallet.user.client.daos.ClientItemFieldReader;
import com.jaldalor.wallet.user.client.daos.FieldValueException;
import com.jaldalor.wallet.user.client.daos.LocalizedValue;
import com.jaldalor.wallet.user.client.values.NamedAttributes;
import com.jaldalor.wallet.user.client.values.Value;
import com.jaldalor.wallet.user.client.items.base.ItemData;
import com.jaldalor.wallet.user.client.items.sm.applauncher.AppLauncherData;
import com.jaldalor.wallet.user.client.items.sm.applauncher.SmwiAppLauncher;
import com.jaldalor.wallet.user.client.items.sm.base.AllRules;
import com.jaldalor.wallet.user.client.items.sm.base.AnyRule;
import com.jaldalor.wallet.user.client.items.sm.base.AvailabilityRule;
import com.jaldalor.wallet.user.client.items.sm.base.KeyRule;
import com.jaldalor.wallet.user.client.items.sm.base.NotRule;
import com.jaldalor.wallet.user.client.items.sm.base.ServerItemConfig;
import com.jaldalor.wallet.user.client.items.sm.browser.BrowserItemState;
import com.jaldalor.wallet.user.client.items.sm.browser.SmwiBrowser;
import com.jaldalor.wallet.user.client.items.sm.payment.CardSettings;
import com.jaldalor.wallet.user.client.items.sm.payment.PaymentCardState;
import com.jaldalor.wallet.user.client.items.sm.payment.SmwiPaymentCard;
import com.jaldalor.wallet.user.client.items.sm.unknown.UnknownServerWalletItemFactory;
import com.jaldalor.wallet.user.client.items.sm.unsupported.UnsupportedServerWalletItemFactory;
import com.jaldalor.wallet.user.client.items.crop.ManagedItem;
import com.jaldalor.wallet.user.client.items.um.checklist.CheckListItemData;
import com.jaldalor.wallet.user.client.items.um.checklist.UmwiCheckList;
import com.jaldalor.wallet.user.client.items.umwi.genericcard.GenericCardData;
import com.jaldalor.wallet.user.client.items.umwi.genericcard.UmwiGenericCard;
import com.jaldalor.wallet.user.client.items.um.note.NoteItemData;
import com.jaldalor.wallet.user.client.items.um.note.UmwiNote;
import com.jaldalor.wallet.user.client.items.um.picture.PictureItemData;
import com.jaldalor.wallet.user.client.items.um.picture.UmwiPicture;
import com.jaldalor.wallet.user.client.items.um.unknown.UnknownItemFactory;
import com.jaldalor.wallet.user.client.items.um.unsupported.UnsupportedItemFactory;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds only static members. The field readers it calls (asString, asLocalizedString, asBoolean,
 * asBinaryFlagMap, hasDefaultBinaryData and the rest) come from ClientItemFieldReader.
 */
public class ItemFactory extends ClientItemFieldReader
{
   /**
    * Class names allowed by the app configuration. It is null until the first create call. Each
    * create call replaces it, and every call shares it, so the outcome of isSupportedClass depends
    * on the most recent create.
    */
   private static List registeredClassNames = null;

   /**
    * Returns null when the type name or the count is null, or when the type has neither known
    * prefix. A type such as "UMWI.Note" goes to createUserItem, and "SMWI.Browser" goes to
    * createServerItem. The count is passed on as the type version. A count of zero or less makes
    * the chosen builder throw IllegalArgumentException, and nothing here catches it.
    */
   public static ItemData create(Context context, LocalizedValue objectData)
   {
      if (context == null)
      {
         throw new NullPointerException("context");
      }
      if (objectData == null)
      {
         throw new NullPointerException("objectData");
      }
      // This must run before either builder, because isSupportedClass reads this list.
      registeredClassNames = WalletApplication.getConfiguration(context).getRegisteredClassNames();

      Map values = objectData.getValues();
      String type = objectData.getName();
      // The count is auto-unboxed when it is passed to the int version parameters below, which is
      // why the null check next to it comes first.
      Integer itemTypeVersion = objectData.getCount();

      ItemData wallet = null;
      if ((type != null) && (itemTypeVersion != null))
      {
         if (type.startsWith("UMWI."))
         {
            wallet = createUserItem(values, type, itemTypeVersion);
         }
         else if (type.startsWith("SMWI."))
         {
            wallet = createServerItem(values, type, itemTypeVersion);
         }
         if (wallet != null)
         {
            // Common fields are applied to every non-null result, including unknown and
            // unsupported items.
            wallet = applyCommonData(wallet, values, itemTypeVersion);
         }
      }
      return wallet;
   }

   /**
    * Sets the image flag, the display name and the size override on any item. The type version
    * itself becomes the size override: a version-2 item gets setSizeOverride(2). It returns the
    * same object it was given.
    */
   private static ItemData applyCommonData(ItemData walletItemData, Map itemDataList, int itemTypeVersion)
   {
      if (walletItemData == null)
      {
         throw new NullPointerException("walletItemData");
      }
      if (itemDataList == null)
      {
         throw new NullPointerException("itemDataList");
      }
      // Read failures fall back to no image and an empty name, so these common fields never
      // turn an item into an unsupported one.
      Boolean hasImage = false;
      try
      {
         hasImage = hasDefaultBinaryData((Value)itemDataList.get("Image"));
      }
      catch (FieldValueException e)
      {
      }
      walletItemData.setHasImage(hasImage.booleanValue());

      NamedAttributes name;
      try
      {
         name = asLocalizedString((Value)itemDataList.get("Name"));
      }
      catch (FieldValueException e)
      {
         name = new NamedAttributes();
      }
      walletItemData.setName(name);

      walletItemData.setSizeOverride(itemTypeVersion);
      return walletItemData;
   }

   /**
    * Any FieldValueException from a concrete builder or from applyServerItemFields makes the whole
    * item an unsupported one labelled with the incoming type name. A builder that rejects the
    * class or version already returns an unsupported item, and that item still receives the shared
    * server fields.
    */
   private static ItemData createServerItem(Map itemDataList, String itemType, int itemTypeVersion)
   {
      if (itemDataList == null)
      {
         throw new NullPointerException("itemDataList");
      }
      if (itemType == null)
      {
         throw new NullPointerException("itemType");
      }
      if (itemTypeVersion <= 0)
      {
         throw new IllegalArgumentException("itemTypeVersion must be bigger than 0");
      }
      ServerItemConfig wallet;
      try
      {
         if (itemType.equals("SMWI.AppLauncher"))
         {
            wallet = createAppLauncher(itemDataList, itemTypeVersion);
         }
         else if (itemType.equals("SMWI.Browser"))
         {
            wallet = createBrowser(itemDataList, itemTypeVersion);
         }
         else if (itemType.equals("SMWI.PaymentCard"))
         {
            wallet = createPaymentCard(itemDataList, itemTypeVersion);
         }
         else
         {
            // An unrecognised "SMWI." name is not an error. It yields an unknown item that still
            // gets the shared server fields, so it can still become unsupported if those fields
            // fail to read.
            wallet = createUnknownServerItem(itemDataList);
         }
         wallet = applyServerItemFields(wallet, itemDataList, itemTypeVersion);
      }
      catch (FieldValueException e)
      {
         wallet = createUnsupportedServerItem(itemDataList, itemType);
      }
      return wallet;
   }

   // A rule is a type byte, a four-byte body length and the body itself.
   private static AvailabilityRule parseAvailabilityRule(ByteArrayInputStream byteArrayInputStream)
      throws FieldValueException
   {
      AvailabilityRule localAvailabilityRule;
                  
      if (byteArrayInputStream == null)
      {
         throw new NullPointerException("inputStream");
      }
      try
      {
         int ruleType = byteArrayInputStream.read();
         if (ruleType < 0)
         {
            throw new FieldValueException("Rule with no type");
         }
         byte rulePrefix = (byte)ruleType;
         int ruleLength = readInt(byteArrayInputStream);
         // The length is checked against the remaining bytes before the array is allocated, so a
         // large declared length fails with FieldValueException instead of allocating memory for
         // data that is not there.
         if (ruleLength > byteArrayInputStream.available())
         {
            throw new FieldValueException("No data in specified length read");
         }

         byte[] ruleBody = new byte[ruleLength];
         // For a length of zero the read is skipped, leaving an empty body. Type 1 or 2 would then
         // fail on its count, type 3 would fail on its missing inner type byte, and type 4 would
         // fail on its missing AID length byte.
         if (ruleLength > 0 && byteArrayInputStream.read(ruleBody, 0, ruleLength) < ruleLength)
         {
            throw new FieldValueException("No data in specified length read");
         }
         
         ByteArrayInputStream ruleStream = new ByteArrayInputStream(ruleBody);
         try
         {
            switch (rulePrefix)
            {
            case 1:
               localAvailabilityRule = parseRuleList(ruleStream);
               break;
            case 3:
               localAvailabilityRule = parseNestedRule(ruleStream);
               break;
            case 2:
               localAvailabilityRule = parseRuleGroup(ruleStream);
               break;
            case 4:
               localAvailabilityRule = parseAidRule(ruleStream);
               break;
            default:
               localAvailabilityRule = new AnyRule(new ArrayList());
            }
            
         }
         finally
         {
            try
            {
               ruleStream.close();
            }
            catch (IOException exc)
            {
               Logger.warn(WalletApplication.TAG, "Failed to close the rule data stream");
            }
         }
      }
      finally
      {
         try
         {
            // This closes the stream the caller passed in, which for nested rules is the parent's
            // body stream. Closing a ByteArrayInputStream has no effect, so the list and group
            // parsers can keep reading siblings from it afterwards.
            byteArrayInputStream.close();
         }
         catch (IOException exc)
         {
            Logger.warn(WalletApplication.TAG,
                     "Failed to close the stream to parse a client availability rule");
         }
      }

      return localAvailabilityRule;
   }

   /**
    * The first byte must be 1. Exactly one top-level rule is then parsed from the remaining bytes,
    * and any trailing bytes after it are ignored. An empty array fails with "Rule has no version".
    */
   private static AvailabilityRule parseClientAvailabilityRule(byte[] rule)
      throws FieldValueException
   {
      if (rule == null) 
      {
         throw new NullPointerException("rule");
      }
      ByteArrayInputStream inputStream = new ByteArrayInputStream(rule);
      int ruleVersion = inputStream.read();
      if (ruleVersion < 0)
      {
         throw new FieldValueException("Rule has no version");
      }
      byte ruleVer = (byte)ruleVersion;
      if (ruleVer != 1)
      {
         throw new FieldValueException(
                  "Rule with invalid version. Expected: 1, received: " + ruleVer);
      }
      return parseAvailabilityRule(inputStream);
   }

   /**
    * Description and Image fall back to an empty localized string and an empty map.
    * ClientAvailability has no fallback: a read failure or a malformed rule propagates, and
    * createServerItem turns the item into an unsupported one. A missing rule, where asByteArray
    * returns null, leaves the availability rule null.
    */
   private static ServerItemConfig applyServerItemFields(ServerItemConfig serverWalletItemData,
            Map itemDataList, int itemTypeVersion) throws FieldValueException
   {
      if (serverWalletItemData == null)
      {
         throw new NullPointerException("serverWalletItemData");
      }
      if (itemDataList == null)
      {
         throw new NullPointerException("itemDataList");
      }
      NamedAttributes properties;
      try
      {
         properties = asLocalizedString((Value)itemDataList.get("Description"));
      }
      catch (FieldValueException e)
      {
         properties = new NamedAttributes();
      }
      serverWalletItemData.setProperties(properties);

      byte[] rule = asByteArray((Value)itemDataList.get("ClientAvailability"));
      AvailabilityRule availabilityRule = null;
      if (rule != null)
      {
         availabilityRule = parseClientAvailabilityRule(rule);
      }
      serverWalletItemData.setAvailabilityRule(availabilityRule);

      Map values;
      try
      {
         values = asBinaryFlagMap((Value)itemDataList.get("Image"));
      }
      catch (FieldValueException e)
      {
         values = new HashMap();
      }
      serverWalletItemData.setValues(values);

      return serverWalletItemData;
   }

   private static ServerItemConfig createUnknownServerItem(Map itemDataList)
   {
      if (itemDataList == null)
      {
         throw new NullPointerException("itemDataList");
      }
      return new UnknownServerWalletItemFactory();
   }

   /**
    * CreationDate is read as a long and passed to the Date constructor, which treats it as
    * milliseconds since the epoch. A read failure propagates, so createUserItem replaces the item
    * with an unsupported one.
    */
   private static ManagedItem applyUserItemFields(ManagedItem userWalletItemData,
            Map itemDataList, int itemTypeVersion) throws FieldValueException
   {
      if (userWalletItemData == null)
      {
         throw new NullPointerException("userWalletItemData");
      }
      if (itemDataList == null)
      {
         throw new NullPointerException("itemDataList");
      }
      userWalletItemData.setDate(new Date(asLong((Value)itemDataList.get("CreationDate"))));
      return userWalletItemData;
   }

   /**
    * The item is built only when the class name is registered and the version is listed. Otherwise
    * it becomes an unsupported item with the cause "UMWI.GenericCard". Any field read below may
    * throw FieldValueException, and the caller also maps that to unsupported.
    */
   private static ManagedItem createUserGenericCard(Map itemDataList, int itemTypeVersion)
      throws FieldValueException
   {
      if (itemDataList == null) 
      {
         throw new NullPointerException("itemDataList");
      }

      ManagedItem userGenericCard;

      String className = UmwiGenericCard.getClassName();
      if (isSupportedClass(className)
               && isVersionSupported(UmwiGenericCard.getSupportedModes(), itemTypeVersion))
      {
         GenericCardData userWalletItem = new GenericCardData();
         userWalletItem.setNotes(asString((Value)itemDataList.get("Notes")));
         userWalletItem.setCardNumber(asString((Value)itemDataList.get("Number")));
         // The barcode value and its type are read separately and set together in a single call.
         userWalletItem.setBarcode(asString((Value)itemDataList.get("Barcode")), asString((Value)itemDataList.get("BarcodeType")));
         userWalletItem.setBackImageEnabled(hasDefaultBinaryData((Value)itemDataList.get("BackSideImage")).booleanValue());
         userGenericCard = userWalletItem;

      }
      else
      {
         userGenericCard = createUnsupportedUserItem(itemDataList, "UMWI.GenericCard");
      }
      return userGenericCard;
   }

   /**
    * The cause is the type name as given, for example "UMWI.Picture".
    */
   private static ManagedItem createUnsupportedUserItem(Map itemDataList, String itemType)
   {
      if (itemDataList == null) 
      {
         throw new NullPointerException("itemDataList");
      }

      UnsupportedItemFactory unsupportedUserItem = new UnsupportedItemFactory();
      unsupportedUserItem.setCause(itemType);
      return unsupportedUserItem;
   }

   /**
    * This relies on create having loaded registeredClassNames. The match is an exact string
    * comparison through List.contains.
    */
   private static boolean isSupportedClass(String className)
   {
      if (className == null) 
      {
         throw new NullPointerException("className");
      }

      return registeredClassNames.contains(className);
   }

   /**
    * Linear search for an exact match. For {1, 2} and version 2 it returns true, for version 3 it
    * returns false, and an empty array always returns false.
    */
   private static boolean isVersionSupported(int[] supportedTypeVersions, int itemTypeVersion)
   {
      boolean result = false;

      if (supportedTypeVersions == null) 
      {
         throw new NullPointerException("supportedTypeVersions");
      }

      int vc = supportedTypeVersions.length;
      for (int i = 0; i < vc; i++)
      {
         if (supportedTypeVersions[i] == itemTypeVersion)
         {
            result = true;
            break;
         }
      }
      return result;
   }

   /**
    * Mirrors createServerItem for user-managed types. An exact type name selects a builder, any
    * other "UMWI." name yields an unknown item, and every result, unsupported results included,
    * then gets CreationDate through applyUserItemFields. Any FieldValueException replaces the
    * result with an unsupported item carrying the incoming type name.
    */
   private static ItemData createUserItem(Map itemDataList, String itemType, int itemTypeVersion)
   {
      if (itemDataList == null) 
      {
         throw new NullPointerException("itemDataList");
      }
      
      if (itemType == null)
      {
         throw new NullPointerException("itemType");
      }
      if (itemTypeVersion <= 0)
      {
         throw new IllegalArgumentException("itemTypeVersion must be bigger than 0");
      }
      
      ManagedItem wallet;
      try
      {
         if (itemType.equals("UMWI.GenericCard"))
         {
            wallet = createUserGenericCard(itemDataList, itemTypeVersion);
         }
         else if (itemType.equals("UMWI.Note"))
         {
            wallet = createUserNote(itemDataList, itemTypeVersion);
         }
         else if (itemType.equals("UMWI.Picture"))
         {
            wallet = createUserPicture(itemDataList, itemTypeVersion);
         }
         else
         {
            if (itemType.equals("UMWI.CheckList"))
            {
               wallet = createUserCheckList(itemDataList, itemTypeVersion);
            }
            else
            {
               wallet = createUnknownUserItem(itemDataList);
            }
         }
         wallet = applyUserItemFields(wallet, itemDataList, itemTypeVersion);
      }
      catch (FieldValueException e)
      {
         wallet = createUnsupportedUserItem(itemDataList, itemType);
      }
      return wallet;
   }

   /**
    * Reads an unsigned 16-bit count, then that many complete child rules from this body stream,
    * and wraps them in AllRules. A count of 0 gives an empty list. If the count is larger than the
    * number of rules present, the parse fails with FieldValueException. Example: count bytes 00 02
    * followed by two rules give a two-element list.
    */
   private static AllRules parseRuleList(ByteArrayInputStream byteArrayInputStream)
      throws FieldValueException
   {
      if (byteArrayInputStream == null) 
      {
         throw new NullPointerException("inputStream");
      }
      List rules = new ArrayList();
      int ruleCount = readShort(byteArrayInputStream);
      int i = 0;
      while (i < ruleCount)
      {
         AvailabilityRule rule = parseAvailabilityRule(byteArrayInputStream);
         rules.add(rule);
         i++;
      }
      return new AllRules(rules);
   }

   /**
    * The label records which type could not be built, for example "SMWI.Browser".
    */
   private static ServerItemConfig createUnsupportedServerItem(Map itemDataList, String itemType)
   {
      if (itemDataList == null) 
      {
         throw new NullPointerException("itemDataList");
      }

      if (itemType == null)
      {
         throw new NullPointerException("itemType");
      }
      UnsupportedServerWalletItemFactory wallet = new UnsupportedServerWalletItemFactory();
      wallet.setLabel(itemType);
      return wallet;
   }

   private static ManagedItem createUnknownUserItem(Map itemDataList)
   {
      if (itemDataList == null) 
      {
         throw new NullPointerException("itemDataList");
      }
      return new UnknownItemFactory();
   }

   /**
    * The gate works as for generic cards, using the note type name and view types. The note text
    * comes from the "Text" field.
    */
   private static ManagedItem createUserNote(Map itemDataList, int itemTypeVersion)
      throws FieldValueException
   {
      if (itemDataList == null) 
      {
         throw new NullPointerException("itemDataList");
      }

      ManagedItem userNote;

      if (isSupportedClass(UmwiNote.getTypeName())
               && isVersionSupported(UmwiNote.getViewTypes(), itemTypeVersion))
      {
         NoteItemData userWalletItem = new NoteItemData();
         userWalletItem.setNote(asString((Value)itemDataList.get("Text")));
         userNote = userWalletItem;

      }
      else
      {
         userNote = createUnsupportedUserItem(itemDataList, "UMWI.Note");
      }
      return userNote;
   }

   /**
    * The layout matches parseRuleList, an unsigned 16-bit count followed by that many rules, but
    * the children are wrapped in AnyRule instead of AllRules.
    */
   private static AnyRule parseRuleGroup(ByteArrayInputStream byteArrayInputStream)
      throws FieldValueException
   {
      if (byteArrayInputStream == null)
      {
         throw new NullPointerException("inputStream");
      }

      List rules = new ArrayList();
      int ruleCount = readShort(byteArrayInputStream);
      int i = 0;
      while (i < ruleCount)
      {
         AvailabilityRule rule = parseAvailabilityRule(byteArrayInputStream);
         rules.add(rule);
         i++;
      }
      return new AnyRule(rules);
   }


   /**
    * The gate works as for generic cards. The only field read is "Notes".
    */
   private static ManagedItem createUserPicture(Map itemDataList, int itemTypeVersion)
      throws FieldValueException
   {
      if (itemDataList == null) 
      {
         throw new NullPointerException("itemDataList");
      }

      ManagedItem userPicture;
      if ((isSupportedClass(UmwiPicture.getTypeName()))
               && (isVersionSupported(UmwiPicture.getSupportedTypeVersions(), itemTypeVersion)))
      {
         PictureItemData userWalletItem = new PictureItemData();
         userWalletItem.setNote(asString((Value)itemDataList.get("Notes")));
         userPicture = userWalletItem;
      }
      else
      {
         userPicture = createUnsupportedUserItem(itemDataList, "UMWI.Picture");
      }
      return userPicture;
   }

   /**
    * A single unsigned length byte from 0 to 255 is followed by that many AID bytes. A length of 0
    * gives an empty array, and a short read fails with FieldValueException.
    */
   private static KeyRule parseAidRule(ByteArrayInputStream byteArrayInputStream)
      throws FieldValueException
   {
      if (byteArrayInputStream == null)
      {
         throw new NullPointerException("inputStream");
      }

      int aidLength = byteArrayInputStream.read();
      if (aidLength < 0)
      {
         throw new FieldValueException("No length of AID in SE aid rule defined");
      }

      byte[] aid = new byte[aidLength];
      if (aidLength > 0 && byteArrayInputStream.read(aid, 0, aidLength) < aidLength)
      {
         throw new FieldValueException("No aid in specified length read");
      }
      return new KeyRule(aid);
   }

   /**
    * The gate works as for generic cards. The item only records whether CheckListData has default
    * binary data, not the list contents.
    */
   private static ManagedItem createUserCheckList(Map itemDataList, int itemTypeVersion)
      throws FieldValueException
   {
      if (itemDataList == null) 
      {
         throw new NullPointerException("itemDataList");
      }

      ManagedItem checkListUserWalletItemData;
      if ((isSupportedClass(UmwiCheckList.getClassName()))
               && (isVersionSupported(UmwiCheckList.getSupportedTypes(), itemTypeVersion)))
      {
         CheckListItemData localCheckListUserWalletItemData = new CheckListItemData();
         localCheckListUserWalletItemData.setHasItems(hasDefaultBinaryData((Value)itemDataList.get("CheckListData")).booleanValue());
         checkListUserWalletItemData = localCheckListUserWalletItemData;
      }
      else
      {
         checkListUserWalletItemData = createUnsupportedUserItem(itemDataList, "UMWI.CheckList");
      }
      return checkListUserWalletItemData;
   }

   /**
    * The body holds exactly one complete rule, which is wrapped in NotRule. Trailing bytes in the
    * body are ignored.
    */
   private static NotRule parseNestedRule(ByteArrayInputStream byteArrayInputStream)
      throws FieldValueException
   {
      if (byteArrayInputStream == null)
      {
         throw new NullPointerException("inputStream");
      }

      return new NotRule(parseAvailabilityRule(byteArrayInputStream));
   }

   /**
    * Decoding the "Aid" field happens before the class and version gate, so invalid Base64 throws
    * FieldValueException and the caller makes the item unsupported even when the type is
    * registered. A missing Aid leaves the cryptogram null.
    */
   private static ServerItemConfig createPaymentCard(Map itemDataList, int itemTypeVersion)
      throws FieldValueException
   {
      if (itemDataList == null) 
      {
         throw new NullPointerException("itemDataList");
      }

      byte[] cryptoGram;

      String encodedCryptoGram = asString((Value)itemDataList.get("Aid"));
      if (encodedCryptoGram == null)
      {
         cryptoGram = null;
      }
      else
      {
         try
         {
            // A flags value of 0 is Android's Base64.DEFAULT decoding. Invalid input throws
            // IllegalArgumentException, which is turned into FieldValueException here.
            cryptoGram = Base64.decode(encodedCryptoGram, 0);
         }
         catch (IllegalArgumentException e)
         {
            throw new FieldValueException("Aid is not valid Base64");
         }
      }
      ServerItemConfig smwiPaymentCard;

      String className = SmwiPaymentCard.getClassName();
      if (isSupportedClass(className)
               && isVersionSupported(SmwiPaymentCard.getCardTypes(), itemTypeVersion))
      {
         PaymentCardState item = new PaymentCardState();
         item.setCryptogram(cryptoGram);
         item.setReversalRequest(asLocalizedString((Value)itemDataList.get("PinName")));
         item.setAuthRequest(asLocalizedString((Value)itemDataList.get("HelpWebsiteUrl")));
         NamedAttributes caption = asLocalizedString((Value)itemDataList.get("IssuerName"));
         // IssuerImage and IssuerData are each read twice: once for a presence flag passed to
         // CardSettings, and once for a flag map set on it afterwards.
         boolean isImageRequired = hasDefaultBinaryData((Value)itemDataList.get("IssuerImage"));
         boolean isInfoRequired = hasDefaultBinaryData((Value)itemDataList.get("IssuerData"));
         Map imageAttributes = asBinaryFlagMap((Value)itemDataList.get("IssuerImage"));
         Map dataAttributes = asBinaryFlagMap((Value)itemDataList.get("IssuerData"));

         CardSettings cardIssuerData = new CardSettings(caption, isImageRequired, isInfoRequired);
         cardIssuerData.setImageAttributes(imageAttributes);
         cardIssuerData.setDataAttributes(dataAttributes);

         item.setStage(cardIssuerData);
         item.setTransactionId(asLongObject((Value)itemDataList.get("ImageBackgroundColor")));
         // MainActions and PaymentCompletedActions follow the same pattern. A presence flag is
         // followed by the flag map from the same field.
         item.setPinRequired(hasDefaultBinaryData((Value)itemDataList.get("MainActions")).booleanValue());

         item.setTapData(asBinaryFlagMap((Value)itemDataList.get("MainActions")));
         item.setAckRequired(hasDefaultBinaryData((Value)itemDataList.get("PaymentCompletedActions")).booleanValue());

         item.setExtraData(asBinaryFlagMap((Value)itemDataList.get("PaymentCompletedActions")));
         item.setPinBlocked(hasDefaultBinaryData((Value)itemDataList.get("CldReferencedImages")).booleanValue());

         item.setAppBlocked(hasDefaultBinaryData((Value)itemDataList.get("CldDefaultImages")).booleanValue());

         // The value is read as a boxed Long and converted with toInteger before it is stored as
         // the counter.
         item.setCounter(toInteger(asLongObject((Value)itemDataList.get("TruncatedAidLength"))));
         item.setCounterReset(asBoolean((Value)itemDataList.get("IsTapHistoryAvailable")));
         item.setOfflineAllowed(asBoolean((Value)itemDataList.get("IsSettingsAvailable")));
         item.setAcknowledged(asBooleanObject((Value)itemDataList.get("ChangePinAvailable")));
         item.setFinished(asBoolean((Value)itemDataList.get("ForceAidOverridePpse")));

         smwiPaymentCard = item;
      }
      else
      {
         smwiPaymentCard = createUnsupportedServerItem(itemDataList, "SMWI.PaymentCard");
      }
      return smwiPaymentCard;
   }

   /**
    * Reads two bytes as a big-endian unsigned 16-bit value from 0 to 65535. Bytes 01 02 give 1 ×
    * 256 + 2 = 258. Missing bytes throw FieldValueException rather than returning -1.
    */
   private static int readShort(ByteArrayInputStream inputStream)
      throws FieldValueException
   {
      if (inputStream == null) 
      {
         throw new NullPointerException("inputStream");
      }

      int first = inputStream.read();
      if (first < 0)
      {
         throw new FieldValueException("Short high significant byte not available");
      }

      int second = inputStream.read();
      if (second < 0)
      {
         throw new FieldValueException("Short low significant byte not available");
      }
      // & binds tighter than |, so this is first << 8 | (second & 0xFF). Both values are already
      // between 0 and 255.
      return first << 8 | second & 0xFF;
   }

   /**
    * The gate works as for the other builders. It reads the URL, the placeholder-replacement flag
    * and the localized ExternalBrowserActionName, and any read failure propagates to
    * createServerItem.
    */
   private static ServerItemConfig createBrowser(Map itemDataList, int itemTypeVersion)
      throws FieldValueException
   {
      if (itemDataList == null) 
      {
         throw new NullPointerException("itemDataList");
      }
      ServerItemConfig smwiBrowser;

      String className = SmwiBrowser.getClassName();
      if (isSupportedClass(className)
               && isVersionSupported(SmwiBrowser.getIds(), itemTypeVersion))
      {
         BrowserItemState item = new BrowserItemState();
         item.setUrl(asLocalizedString((Value)itemDataList.get("Url")));
         item.setPlaceholderEnabled(asBoolean((Value)itemDataList.get("IsUrlPlaceholderReplacementEnabled")));
         item.setPlaceholderUrl(asLocalizedString((Value)itemDataList.get("ExternalBrowserActionName")));

         smwiBrowser = item;
      }
      else
      {
         smwiBrowser = createUnsupportedServerItem(itemDataList, "SMWI.Browser");
      }
      return smwiBrowser;
   }

   /**
    * Reads four bytes as a big-endian signed int.
    */
   private static int readInt(ByteArrayInputStream inputStream)
      throws FieldValueException
   {
      if (inputStream == null) 
      {
         throw new NullPointerException("inputStream");
      }

      int first = inputStream.read();
      if (first < 0)
      {
         throw new FieldValueException("Integer first byte not available");
      }

      int second = inputStream.read();
      if (second < 0)
      {
         throw new FieldValueException("Integer second byte not available");
      }

      int third = inputStream.read();
      if (third < 0)
      {
         throw new FieldValueException("Integer third byte not available");
      }

      int fourth = inputStream.read();
      if (fourth < 0)
      {
         throw new FieldValueException("Integer fourth byte not available");
      }

      // Rejecting a first byte of 128 or more keeps the result between 0 and 0x7FFFFFFF, so a
      // length taken from it is never negative. Bytes 00 00 01 00 give 256, while 80 00 00 00 is
      // rejected.
      if (first >= 128)
      {
         throw new FieldValueException("Length exceeds integer range");
      }
      return first << 24 | second << 16 | third << 8 | fourth & 0xFF;
   }

   /**
    * The gate uses the type name and supported types. It reads the ExternalAction string as the
    * XML intent, the localized LaunchAppActionName and the placeholder-replacement flag.
    */
   private static ServerItemConfig createAppLauncher(Map itemDataList, int itemTypeVersion)
      throws FieldValueException
   {
      if (itemDataList == null) 
      {
         throw new NullPointerException("itemDataList");
      }

      ServerItemConfig appLauncher;
      String typeName = SmwiAppLauncher.getTypeName();
      if (isSupportedClass(typeName)
               && isVersionSupported(SmwiAppLauncher.getSupportedTypes(), itemTypeVersion))
      {
         AppLauncherData smwiAppLauncher = new AppLauncherData();
         smwiAppLauncher.setXmlIntent(asString((Value)itemDataList.get("ExternalAction")));
         smwiAppLauncher.setStarter(asLocalizedString((Value)itemDataList.get("LaunchAppActionName")));
         smwiAppLauncher.setEnabled(asBoolean((Value)itemDataList.get("IsExternalActionPlaceholderReplacementEnabled")));
         appLauncher = smwiAppLauncher;
      }
      else
      {
         appLauncher = createUnsupportedServerItem(itemDataList, "SMWI.AppLauncher");
      }
      return appLauncher;
   }
}
