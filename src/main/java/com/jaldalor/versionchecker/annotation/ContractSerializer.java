package com.jaldalor.versionchecker.annotation;

import com.jaldalor.versionchecker.info.VersionInfo;
import com.jaldalor.versionchecker.text.VersionLabel;
import com.jaldalor.versionchecker.text.VersionNumber;
import com.jaldalor.versionchecker.text.VersionText;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Encodes the two request argument objects and decodes the response objects. Property names on the
 * wire are UUIDs, not strings.
 */
public final class ContractSerializer {
 
	final ServiceContract contract;

	public ContractSerializer(ServiceContract contract) {
		this.contract = contract;
	}

    // Read the body of an object.
	VersionInfo readObject(InputStream binaryStream, UUID expectedTypeUUID)
			throws IOException {
		// If the stream is null then it would be impossible to deserialize from it.
		if (binaryStream == null)
			throw new NullPointerException("Binary stream is null");
		// With no expected type, the stream starts with a presence byte and a derived-type flag. A
		// set flag is followed by a 16-byte type id that must be registered. A zero presence byte
		// returns null.
		VersionInfo entity = null;
		if (expectedTypeUUID == null){
	        byte hasValue = (byte) binaryStream.read();
	        if (hasValue != 0){
	        	hasValue = (byte) binaryStream.read();
	        	if (hasValue != 0){
	        		// Read the type of object.
	        		UUID typeUUID = BinaryReader.readUuid(binaryStream);
	        		Class knownType = ContractTypeRegistry.getContractType(typeUUID);
        			if (knownType == null)
        				throw new MalformedDataException("Unknown data contract");
        			try {
						entity = (VersionInfo)knownType.newInstance();
					} catch (InstantiationException e1) {
						throw new MalformedDataException("Cannot create instance.");
					} catch (IllegalAccessException e) {
						throw new MalformedDataException("Insufficient access rights to create new exception instance.");
					}
	        	}
	        } else {
	        	// No object was written.
	        	return null;
	        }
		}else{
			Class knownType = ContractTypeRegistry.getContractType(expectedTypeUUID);
			if (knownType == null)
				throw new MalformedDataException("Unknown data contract");
			try {
				entity = (VersionInfo)knownType.newInstance();
			} catch (InstantiationException e1) {
				throw new MalformedDataException("Cannot create instance.");
			} catch (IllegalAccessException e) {
				throw new MalformedDataException("Insufficient access rights to create new exception instance.");
			}
		}
		// Create the deserialized object.
		if (entity == null)
			entity = new VersionInfo();
		// Properties absent from the stream keep these defaults: code 0 and a null label.
		entity.setCode(0);
		entity.setLabel(null);

        // A 2-byte unsigned member count, then for each member a UUID name, a type code and the
        // value.
        int memberCount = Long.valueOf(BinaryReader.readNumber(binaryStream, 2)).intValue();
    
        for (int i = 0; i < memberCount; i++){
			// Read the name of the property.
			UUID name = BinaryReader.readUuid(binaryStream);
			// Read the type
			byte type = (byte) binaryStream.read();
			
			String nameValue = name.toString();
			// A known property id must carry its expected type code. Any other id is skipped
			// according to its type, so unrecognised members are tolerated.
			if (nameValue.equals("85986c5f-6772-45d0-aaa9-1c830bc58f77"))
			{
				// Check that the type is Int32.
				if (type != 0x08)
					throw new MalformedDataException("Property type is not valid for ErrorCode.");
				//Read the value;
				entity.setCode(BinaryReader.readInt32(binaryStream).intValue());
			}
			else if (nameValue.equals("8b83f59f-b746-442d-a031-415cc675a0e6"))
			{
				// Check that the type is String.
				if (type != 0x01)
					throw new MalformedDataException("Property type is not valid for Message.");
				//Read the value;
				entity.setLabel(BinaryReader.readString(binaryStream));
			}else{
				//Skip property.
				BinaryReader.skipValue(type,binaryStream);
			}
        }
        return entity;
	}

	/**
	 * Returns the 2-byte value written before the body. It serves as the map's property count, so
	 * it must equal the number of properties the body writes: 1 when text is set, 0 otherwise.
	 */
	private short applicationInfoFlag(VersionText applicationInformation) {
		if (applicationInformation == null)
			throw new NullPointerException(
					"applicationInformation must not be null");
		// Calculate the flags based on the passed entity.
		return (applicationInformation.getText() != null)
				? (short) 1
				: (short) 0;
	}

	/**
	 * Same rule as applicationInfoFlag: the value must equal the number of properties
	 * writeSecurityContextBody writes.
	 */
	private short securityContextFlag(VersionLabel securityContext) {
		// If the entity is null then it would be impossible to serialize it.
		if (securityContext == null)
			throw new NullPointerException("securityContext must not be null");
	
		// Calculate the flags based on the passed entity.
		return (securityContext.getName() != null)
				? (short) 1
				: (short) 0;
	}

	// Read the body of an object.
	private VersionNumber readResult(InputStream binaryStream, UUID expectedTypeUUID)
			throws IOException {
		// If the stream is null then it would be impossible to deserialize from it.
		if (binaryStream == null)
			throw new NullPointerException("Binary stream is null");
		// Mirrors readObject for the VersionNumber result, whose only known member is a nullable
		// Int32.
		VersionNumber entity = null;
		if (expectedTypeUUID == null){
	        byte hasValue = (byte) binaryStream.read();
	        if (hasValue != 0){
	        	hasValue = (byte) binaryStream.read();
	        	if (hasValue != 0){
	        		// Read the type of object.
	        		UUID typeUUID = BinaryReader.readUuid(binaryStream);
	        		Class knownType = ContractTypeRegistry.getContractType(typeUUID);
        			if (knownType == null)
        				throw new MalformedDataException("Unknown data contract");
        			try {
						entity = (VersionNumber)knownType.newInstance();
					} catch (InstantiationException e1) {
						throw new MalformedDataException("Cannot create instance.");
					} catch (IllegalAccessException e) {
						throw new MalformedDataException("Insufficient access rights to create new exception instance.");
					}
	        	}
	        } else {
	        	// No object was written.
	        	return null;
	        }
		}else{
			Class knownType = ContractTypeRegistry.getContractType(expectedTypeUUID);
			if (knownType == null)
				throw new MalformedDataException("Unknown data contract");
			try {
				entity = (VersionNumber)knownType.newInstance();
			} catch (InstantiationException e1) {
				throw new MalformedDataException("Cannot create instance.");
			} catch (IllegalAccessException e) {
				throw new MalformedDataException("Insufficient access rights to create new exception instance.");
			}
		}
		// Create the deserialized object.
		if (entity == null)
			entity = new VersionNumber();
		// Stays null unless the member is present with a non-zero presence byte.
		entity.setNumber(null);

        int memberCount = Long.valueOf(BinaryReader.readNumber(binaryStream, 2)).intValue();
    
        for (int i = 0; i < memberCount; i++){
			// Read the name of the property.
			UUID name = BinaryReader.readUuid(binaryStream);
			// Read the type
			byte type = (byte) binaryStream.read();
			
			String nameValue = name.toString();
			if (nameValue.equals("78c110e5-c50e-47aa-acf1-864b7b03b637"))
			{
				// Check that the type is a nullable Int32.
				if (type != 0x09)
					throw new MalformedDataException("Property type is not valid for UpdateStatus.");
				//Read the value;
				byte hasValue = (byte) binaryStream.read();
				// Type 0x09 is a nullable Int32, so a zero presence byte means no number follows.
				if (hasValue != 0){
					entity.setNumber(BinaryReader.readInt32Value(binaryStream));
				}
			}else{
				//Skip property.
				BinaryReader.skipValue(type,binaryStream);
			}
        }
        return entity;
	}

	/**
	 * The 2-byte count must come before the property records it counts.
	 */
	private void writeApplicationInfo(OutputStream binaryStream,VersionText applicationInformation) throws IOException {
		//Write the flags.
		BinaryWriter.writeShort(binaryStream, applicationInfoFlag(applicationInformation));
		writeApplicationInfoBody(binaryStream,applicationInformation);
	}

	private void writeSecurityContext(OutputStream binaryStream, VersionLabel securityContext) throws IOException{
		//Write the flags.
		BinaryWriter.writeShort(binaryStream, securityContextFlag(securityContext));
		writeSecurityContextBody(binaryStream,securityContext);
	}
	
	//Serialize the content.
	private void writeApplicationInfoBody(OutputStream binaryStream,VersionText applicationInformation) throws IOException
	{
		// If the entity is null then it would be impossible to serialize it.
		if (applicationInformation == null) {
			throw new NullPointerException(
					"applicationInformation must not be null");
		} else {
			// Each property is a UUID name, type code 0x01 for string, then the string, matching
			// the reader's per-member layout.
			if (applicationInformation.getText() != null) {
				BinaryWriter.writeUuid(binaryStream, BinaryWriter.parseUuid("54e6c269-b2c9-4caa-96c0-2edb9dd9fd95"));
				binaryStream.write(0x01);
				BinaryWriter.writeString(binaryStream, applicationInformation.getText());
			}
		}
	
	}


	//Serialize the content.
	private void writeSecurityContextBody(OutputStream binaryStream,VersionLabel securityContext) throws IOException{
		// If the entity is null then it would be impossible to serialize it.
		if (securityContext == null) {
			throw new NullPointerException("securityContext must not be null");
		} else {
			if (securityContext.getName() != null) {
				BinaryWriter.writeUuid(binaryStream, BinaryWriter.parseUuid("7b73854a-05dc-4bf5-ac01-62f951037dd6"));
				binaryStream.write(0x01);
				BinaryWriter.writeString(binaryStream, securityContext.getName());
			}
		}
	}
	
	/**
	 * The leading presence and derived-type bytes are read here, not by the caller.
	 */
	public VersionNumber deserialize(InputStream binaryStream) throws IOException {
		return readResult(binaryStream,null);
	}

	
	/**
	 * Null writes a single 0 byte. Otherwise it writes 0x01 and a derived-type flag, then either
	 * the map body for exactly VersionText or, for a subclass, only its contract id.
	 */
	public void serializeApplicationInfo(OutputStream binaryStream,VersionText applicationInformation)
			throws IOException {
		if (binaryStream == null)
			throw new NullPointerException(
					"Byte array output stream must not be null");
		if (applicationInformation == null) {
			binaryStream.write(0);
		} else {
			// Write the has value byte.
			binaryStream.write(0x01);

			if (applicationInformation.getClass() == VersionText.class) {
				// Write that the object is not of a derived type.
				binaryStream.write(0x0);
				// Serialize the entity.
				writeApplicationInfo(binaryStream,applicationInformation);
			} else {
				binaryStream.write(0x01);
				// A subclass without a DataContractId annotation is rejected with
				// NullPointerException.
				DataContractId attribute = applicationInformation.getClass()
						.getAnnotation(DataContractId.class);
				if (attribute == null)
					throw new NullPointerException("Type has no DataContractId.");
				BinaryWriter.writeUuid(binaryStream, BinaryWriter.parseUuid(attribute.contractId()));
			}
		}
	}
	
	/**
	 * Same layout as serializeApplicationInfo, applied to VersionLabel.
	 */
	public void serializeSecurityContext(OutputStream binaryStream, VersionLabel securityContext) throws IOException{
		if (binaryStream == null)
			throw new NullPointerException(
					"Byte array output stream must not be null");
		if (securityContext == null) {
			binaryStream.write(0);
		} else {
			// Write the has value byte.
			binaryStream.write(0x01);

			if (securityContext.getClass() == VersionLabel.class) {
				// Write that the object is not of a derived type.
				binaryStream.write(0x0);
				// Serialize the entity.
				writeSecurityContext(binaryStream,securityContext);
			} else {
				binaryStream.write(0x01);
				DataContractId attribute = securityContext.getClass()
						.getAnnotation(DataContractId.class);
				if (attribute == null)
					throw new NullPointerException("Type has no DataContractId.");
				BinaryWriter.writeUuid(binaryStream, BinaryWriter.parseUuid(attribute.contractId()));
			}
		}
	}

}
