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
 * Client side of the binary protocol: each call opens its own connection and writes the whole
 * request before reading the response.
 */
public class ServiceChannel implements OperationInvoker{

	final ServiceContract contract;
	private String name;
	private String namespace;
	private ConnectionFactory channelFactory;

	public ServiceChannel(ServiceContract contract, String name,String namespace, ConnectionFactory channelFactory){
		this.contract = contract;
		this.name = name;
		this.namespace = namespace;
		this.channelFactory = channelFactory;
	}
	
	/**
	 * Request layout: version byte 0x01, contract UUID, 4-byte contract version, service name and
	 * namespace each as a 2-byte length plus UTF-8 bytes, operation UUID, then the non-null
	 * arguments as map-encoded members.
	 */
	@Override
	public VersionNumber invoke(VersionLabel securityContext, VersionText applicationInformation) throws IOException {
		InputStream binaryStream = null;
		VersionNumber deserializedObject = null;
		// The return value.
	    //Create channel.
		Connection connection = channelFactory.openConnection();
		OutputStream ms = connection.getOutputStream();
		ContractSerializer serializer = new ContractSerializer(contract);
		try {
		// Write the version of the serialization.
		BinaryWriter.writeByte(ms, (byte)0x01);

		// Write the Id of the contract.
		UUID guid = BinaryWriter.parseUuid("fe944338-f171-4b21-8b3e-333932d0d703");
		BinaryWriter.writeUuid(ms, guid);
		BinaryWriter.writeInt32(ms, contract.contractVersion);

		//WriteServiceIdentity
		short nameByteCount = Short.valueOf((short)this.name.getBytes("UTF-8").length);
		short namespaceByteCount = Short.valueOf((short)this.namespace.getBytes("UTF-8").length);
		// Each length is the UTF-8 byte count. For example, a name "é" counts as 2.
		BinaryWriter.writeShort(ms, nameByteCount);
		ms.write(this.name.getBytes("UTF-8"));
		BinaryWriter.writeShort(ms, namespaceByteCount);
		ms.write(this.namespace.getBytes("UTF-8"));

		guid = BinaryWriter.parseUuid("a69bd693-b49e-4697-8dc1-fcfbe7f47b20");
		BinaryWriter.writeUuid(ms,guid);

		// The count must match the members written below, because the reader loops exactly that
		// many times.
		short memberCount = 0;

		if (securityContext != null) memberCount++;
		if (applicationInformation != null) memberCount++;
		BinaryWriter.writeShort(ms, memberCount);
		if (securityContext != null) {
			guid = BinaryWriter.parseUuid("03113edd-1c86-48e3-9e92-49ba1ce4ed19");
			BinaryWriter.writeUuid(ms,guid);
			// 0x1E marks the value as a map, the layout skipMap reads.
			ms.write((byte)0x1E);
			serializer.serializeSecurityContext(ms,securityContext);
		}
		if (applicationInformation != null) {
			guid = BinaryWriter.parseUuid("e3aa7026-89e9-4676-a7e0-61838f67f783");
			BinaryWriter.writeUuid(ms,guid);
			ms.write((byte)0x1E);
			serializer.serializeApplicationInfo(ms,applicationInformation);
		}
		} finally {
			// Close the output stream.
			ms.close();
		}

		// The request stream is closed before the response stream is requested.
		try{

			// Open the response stream.
			binaryStream = connection.getInputStream();
			// Read the serialization version.
			byte serializationVersion = BinaryReader.readByte(binaryStream);
			if (serializationVersion != 0x01) {
				// Invalid version of the serialization.
				throw new MalformedDataException("Invalid protocol version.");
			}

			// Read the service contract identification.
			UUID returnedContractId = BinaryReader.readUuid(binaryStream);
			// The response must echo the same contract id and version this channel sent.
			if (this.contract.contractId.compareTo(returnedContractId) != 0) {
				// Contract Ids are not equal.
				throw new MalformedDataException("Invalid service contract Id.");
			}

			// Read the service contract version.
			int returnedContractVersion = BinaryReader.readInt32Value(binaryStream).intValue();
			if (this.contract.contractVersion != returnedContractVersion) {
				// Contract versions are not equal.
				throw new MalformedDataException("Invalid service contract version");
			}

			// Check if fault or return value has been returned.
			byte isNull = BinaryReader.readByte(binaryStream);

			// A non-zero byte marks an error reply. A fault flag follows: if set, a VersionInfo
			// fault is thrown as ServiceFaultException; if clear, a plain ProtocolException is
			// thrown.
			if (isNull != 0x00) {

				// Check if a fault was returned.
				byte isFault = BinaryReader.readByte(binaryStream);
				if (isFault != 0x00) {
					// Read the fault Id.
					UUID faultId = BinaryReader.readUuid(binaryStream);
					// Only the VersionInfo fault contract is accepted.
					if (!faultId.toString().equals("7a227d33-b221-46c2-859f-183995dceb47")) {
						// The fault Id does not match the VersionInfo type.
						throw new MalformedDataException("Invalid Fault contract.");
					}
											
                    Class faultType;
                    faultType = ContractTypeRegistry.getContractType(faultId);
					// A fault was returned.
					byte serialType = BinaryReader.readByte(binaryStream);
					if (serialType != 0x1E) 
						throw new MalformedDataException("Invalid binary type");
					try {
                        if (faultType.newInstance() instanceof VersionInfo){
                        	VersionInfo objectInfo = serializer.readObject(binaryStream,null);
                            throw new ServiceFaultException(objectInfo);
                        }
                        else {
                        	throw new MalformedDataException("Invalid fault contract instance.");
                        }
                    } catch (java.lang.InstantiationException e) {
    					throw new MalformedDataException("Cannot create instance.");
                    } catch (java.lang.IllegalAccessException e) {
    					throw new MalformedDataException("Insufficient access rights to create new exception instance.");
                    }
				} else{
					// A protocol error occurred.
					throw new ProtocolException("A service error occurred.");
				}
				
			} else {
				// Read the has value
				short hasVal = BinaryReader.readShortValue(binaryStream).shortValue();
				// Check if the returned value is set.
				if (hasVal ==  0x00){
					throw new MalformedDataException("Invalid value for return value present.");
				}
				// Read the return value ID.
				UUID returnValueId = BinaryReader.readUuid(binaryStream);
		        // The operation UUID must match the one sent in the request.
		        if ((returnValueId.compareTo(UUID.fromString("a69bd693-b49e-4697-8dc1-fcfbe7f47b20")) != 0)) {
		            // The returned operation Id is not valid.
					throw new MalformedDataException("Invalid operation contract ID.");
		        }					
		        // Read the data type of the returned value.
		        int returnTypeVal = binaryStream.read();
		        // An end of stream at the type byte gives a null result rather than an error.
		        if (returnTypeVal == -1){
		        	// Return value is null.
		        	return null;
		        }
		        if (returnTypeVal != 0x1E){
						throw new MalformedDataException("Invalid binary type");
				}
				// An object.
				
				deserializedObject = serializer.deserialize(binaryStream);
			}
		}
		finally{
			
			// Connection has no close method, so only the response stream is closed here, on both
			// success and failure.
			if (binaryStream != null) binaryStream.close();
		}
		
		return deserializedObject;
	}

}
