/*
 * Implements WalletApi as a blocking binary request/reply client, one round trip per method. Each
 * method opens a new channel from channelFactory, writes a request frame (protocol byte, a fixed
 * header GUID, contract.version, the UTF-8 namespace and service name, an operation GUID, a
 * parameter count, then a GUID-tag-value block per present parameter) and closes the output. Only
 * then does it open the input and decode the reply. The reply must echo protocol 1,
 * contract.protocolId and contract.version, and may carry a fault that becomes an exception.
 * Otherwise the operation GUID and a type tag are checked before BinaryReader or a per-call
 * WalletObjectSerializer decodes the result. The only state shared between calls is the four
 * fields set by the constructor.
 */
package com.jaldalor.wallet.user.client.binary;

import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.Attachment;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.BaseRecord;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.Chunk;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.EmptyRecord;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.ExtendedTransaction;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.ImageData;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.Reference;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.Session2;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.Summary;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value.ArrayValue;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value.DatedValue;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value.IndexedId;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value.IndexedValue;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value.LabeledMap;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value.NestedValue;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value.OwnedValue;
import com.jaldalor.wallet.user.client.info.protocol.wrapper.inner.holder.Header;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Keeps only connection settings. Every method builds its own channel, streams and serializer, so
 * no request or reply data survives from one call to the next, and calls on one instance need no
 * setup beyond construction.
 */
public class WalletServiceClient implements WalletApi{
    /**
     * Supplies the version written into every request header and, with protocolId, the two values
     * each reply header is checked against. It is also passed to the WalletObjectSerializer that
     * each method creates.
     */
    final ProtocolInfo contract;
    /**
     * Sent in every request as a 2-byte UTF-8 byte count followed by those bytes. getBytes is
     * called on it for every call, so it has to be non-null by then.
     */
    private String serviceNamespace;
    /**
     * Written right after the namespace, using the same short-prefixed UTF-8 layout.
     */
    private String serviceName;
    /**
     * Asked for a new Channel2 at the start of every operation. No channel is reused across calls.
     */
    private ChannelFactory channelFactory;

    /**
     * Stores the four settings without checking them. A null namespace or service name shows up
     * only as a NullPointerException on the first call, when getBytes runs.
     */
    public WalletServiceClient(ProtocolInfo contract, String serviceNamespace, String serviceName, ChannelFactory channelFactory) {
        this.contract = contract;
		this.serviceNamespace = serviceNamespace;
        this.serviceName = serviceName;
        this.channelFactory = channelFactory;
    }

/**
 * Sends up to three object parameters and decodes one object reply through
 * readBinaryContentContract. A null argument is left out of the frame entirely, so the server sees
 * it as absent rather than as an explicit null. Returns null when the reply stream ends exactly
 * where the result's type tag should be.
 */
@Override
public ImageData authorize(Session2 session, Attachment infoType, EmptyRecord current) 
        throws IOException{
    // Declared before anything is opened so that the finally at the end can tell whether openInput
    // ever succeeded.
    InputStream input = null;
    // One channel carries both directions of this single call. Its output has to be finished and
    // closed before its input is opened.
    Channel2 channel = channelFactory.openChannel();
    OutputStream output = channel.openOutput();
	// Created for this call from the shared contract. It writes the object parameters and later
	// decodes both a fault body and the result object.
	WalletObjectSerializer serializer = new WalletObjectSerializer(contract);
    try {
    // The frame starts with protocol byte 1, the same value the reply is required to carry in its
    // first byte.
    BinaryWriter.writeByte(output, (byte) 1);
    // A fixed GUID written identically by every method. The reply's contract GUID is validated
    // separately, against contract.protocolId.
    BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("9a955101-b5db-4c4b-920c-e5a02333f516"));
    // The client's contract version. The reply must echo exactly this number or decoding stops
    // with a SerializationException.
    BinaryWriter.writeInt(output, contract.version);
    // Lengths are UTF-8 byte counts, not character counts: "abc" gives 3, and a single "é" gives
    // 2. The cast keeps the low 16 bits of the count.
    short namespaceLength = (short)serviceNamespace.getBytes("UTF-8").length;
    short serviceNameLength = (short)serviceName.getBytes("UTF-8").length;
    // Each name goes out as a 2-byte length and then its bytes, namespace first and service name
    // second. getBytes runs again for the payload and yields the same bytes that were counted.
    BinaryWriter.writeShort(output, namespaceLength);
    output.write(serviceNamespace.getBytes("UTF-8"));
    BinaryWriter.writeShort(output, serviceNameLength);
    output.write(serviceName.getBytes("UTF-8"));
    
    // Selects the operation on the server. The reply has to echo this same GUID before its value
    // is accepted, so the request literal and the reply check must change together.
    BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("369eff2c-77ec-4742-854b-54777acc68b5"));
    // The count must equal the number of parameter blocks written below, so each test here mirrors
    // the test that guards the matching block. Example: session and current set and infoType null
    // give 2, and exactly two blocks follow.
    int parametersCount = 0;
    if(session != null)
        ++parametersCount;
    if(infoType != null)
        ++parametersCount;
    if(current != null)
        ++parametersCount;
    // Written as a short before any block, so the reader knows how many GUID-tag-value groups to
    // expect.
    BinaryWriter.writeShort(output, (short) parametersCount);
    // Each block is the parameter's own GUID, one tag byte, and then the value. The tag 30 written
    // here precedes every value this file hands to the serializer.
    if(session != null){
        BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("a5550452-682c-4105-ac6b-d43c2969fc28"));
		// OutputStream.write(int) emits only the low 8 bits, so the tag takes exactly one byte.
		output.write(30);
		serializer.write(output, session);
    }
    if(infoType != null){
        BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("91fb13fe-f039-4038-91e5-c06b979d0f4b"));
		output.write(30);
		serializer.write(output, infoType);
    }
    if(current != null){
        BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("be209cc4-eb48-46d4-a5e8-e6f357cd219b"));
		output.write(30);
		serializer.write(output, current);
    }
    } finally {
        // Runs even when a write throws, so the output is closed before the exception leaves the
        // method.
        output.close();
    }
    // read a response
    // The whole request is written and the output closed before the reply stream is opened. Keep
    // that order: no reply bytes are read while the request is still open.
    try
    {
        // Opened inside the try so that a failure here leaves input null and the finally skips the
        // close.
        input = channel.openInput();
        // The reply header is checked in the order it was written: protocol byte, contract GUID,
        // contract version. Any mismatch throws SerializationException before the body is read.
        Byte protocolVersion = BinaryReader.readByte(input);
		if (protocolVersion != 1)
            throw new SerializationException("Invalid protocol version.");
        // compareTo returns 0 only when both halves of the two GUIDs match, so a non-zero result
        // means a different contract.
        UUID contractId = BinaryReader.readUuid(input);
		if (contract.protocolId.compareTo(contractId) != 0)
            throw new SerializationException("Invalid service contract Id.");             
        int contractVersion = BinaryReader.readIntValue(input);
		if (contract.version != contractVersion)
            throw new SerializationException("Invalid service contract version");
        // A non-zero flag means the reply holds a fault section instead of a return value. Zero
        // skips straight to the return-value count.
        Byte isFaultPresent = BinaryReader.readByte(input);
        if(isFaultPresent != 0) {
            // A zero presence byte stands for a failure without a body, reported as a plain
            // ServiceException. Anything else means a typed fault body follows.
            Byte faultExist = BinaryReader.readByte(input);
            if (faultExist == 0){
                throw new ServiceException("A service error occurred.");
                }
            // Only one fault contract is accepted. UUID.toString produces lowercase hex, so the
            // comparison with this lowercase literal is exact.
            UUID faultId = BinaryReader.readUuid(input); 
            if (!faultId.toString().equals("7a227d33-b221-46c2-859f-183995dceb47"))
                throw new SerializationException("Invalid Fault contract.");
            // Finds the class registered for the fault GUID. The instance created from it below is
            // used only for the type check and is then dropped.
            Class faultContract = TypeRegistry.getClassForId(faultId);
            // The fault body must carry tag 30, the same tag used for every serializer-written
            // object in this file.
            int faultBinaryType = BinaryReader.readByte(input);
            if (faultBinaryType != 30)
                throw new SerializationException("Invalid binary type");
            try {
                // Needs an accessible no-argument constructor. Reflective failures are turned into
                // SerializationException by the catch clauses below.
                Object exceptionInstance = faultContract.newInstance();
                if (!(exceptionInstance instanceof Header))
                    throw new SerializationException("Invalid fault contract instance.");
                // Parses the fault body from the stream. The result is wrapped and thrown, so this
                // path never returns normally.
                Header exception = serializer.readServiceError(input, null);
                // ValueResponse is not one of the caught types, so it passes out of this try
                // unchanged.
                throw new ValueResponse(exception);
            } catch (InstantiationException e) {
                throw new SerializationException("Cannot create instance.");
            } catch (IllegalAccessException e) {
                throw new SerializationException("Insufficient access rights to create new exception instance.");
            }
        }            
        // This operation has to produce a value, so a count of zero is treated as a malformed
        // reply rather than an empty result.
        short returnValues = BinaryReader.readShort(input);
        if (returnValues == 0)
            throw new SerializationException("Invalid value for return value present.");
        // The echoed GUID stops a reply meant for a different operation from being decoded as this
        // one.
        UUID operationId = BinaryReader.readUuid(input);
		if (operationId.compareTo(UUID.fromString("369eff2c-77ec-4742-854b-54777acc68b5")) != 0)
            throw new SerializationException("Invalid operation contract ID.");
        // Read as a raw int so that end of stream appears as -1. A reply that stops here yields
        // null instead of an exception.
        int returnValuePlaceholder = input.read();
        if(returnValuePlaceholder == -1)
            return null;
        // Any other tag means the server sent a value of a different kind than this operation
        // returns.
        if(returnValuePlaceholder != 30)
            throw new SerializationException("Invalid binary type");
        // Decodes the ImageData with the per-call serializer. Its exceptions propagate after the
        // finally has closed the input.
        return serializer.readBinaryContentContract(input);
	} finally {
		// Runs on every exit, including the validation and fault throws. The null check covers an
		// openInput that never returned.
		if (input != null)
			input.close();
	}
    }


/**
 * Registers a client instance with up to nine parameters: six strings, a device-metadata object,
 * and the session and current objects. Returns a Reference from readClientInstanceContract, or
 * null when the stream ends at the result's tag.
 */
@Override
public Reference registerClientInstance(Session2 session, String displayName, String instanceIdentifier, String pinHash, String publicKey, String signatureAlgorithm, String signatureAlgorithmVersion, BaseRecord deviceMetadata, EmptyRecord current) 
        throws IOException{
    Channel2 channel = channelFactory.openChannel();
    OutputStream output = channel.openOutput();
	// Besides the object parameters, this serializer decodes the Reference or the fault body.
	WalletObjectSerializer serializer = new WalletObjectSerializer(contract);
    try {
    BinaryWriter.writeByte(output, (byte) 1);
    BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("9a955101-b5db-4c4b-920c-e5a02333f516"));
    BinaryWriter.writeInt(output, contract.version);
    short namespaceLength = (short)serviceNamespace.getBytes("UTF-8").length;
    short serviceNameLength = (short)serviceName.getBytes("UTF-8").length;
    BinaryWriter.writeShort(output, namespaceLength);
    output.write(serviceNamespace.getBytes("UTF-8"));
    BinaryWriter.writeShort(output, serviceNameLength);
    output.write(serviceName.getBytes("UTF-8"));
    
    // Operation GUID, repeated as the expected echo in the reply check further down. Change both
    // or neither.
    BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("a5598c28-8c9d-4f3d-a771-b57d4acf8a93"));
    // The nine tests are independent, so any subset may be absent. Example: only session,
    // displayName and pinHash set give a count of 3 and three blocks, in the fixed order used
    // below.
    int parametersCount = 0;
    if(session != null)
        ++parametersCount;
    if(displayName != null)
        ++parametersCount;
    if(instanceIdentifier != null)
        ++parametersCount;
    if(pinHash != null)
        ++parametersCount;
    if(publicKey != null)
        ++parametersCount;
    if(signatureAlgorithm != null)
        ++parametersCount;
    if(signatureAlgorithmVersion != null)
        ++parametersCount;
    if(deviceMetadata != null)
        ++parametersCount;
    if(current != null)
        ++parametersCount;
    BinaryWriter.writeShort(output, (short) parametersCount);
    // Blocks are written in declaration order whatever the arguments are, so the server receives
    // parameters in a stable sequence.
    if(session != null){
        BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("e61f9b18-7103-4745-9a4b-05b4456244ec"));
		output.write(30);
		serializer.write(output, session);
    }
    // String parameters carry tag 1 and are encoded by BinaryWriter.writeString. Tag 1 is also
    // what the string-returning operations expect back.
    if(displayName != null){
        BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("8b9eb983-b413-4c43-b014-36f4981ef9b5"));
		output.write(1);
		BinaryWriter.writeString(output, displayName);
    }
    if(instanceIdentifier != null){
        BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("ce670cf0-ddc1-4899-96b2-a710240780e9"));
		output.write(1);
		BinaryWriter.writeString(output, instanceIdentifier);
    }
    // pinHash and publicKey are sent exactly as given. This method neither hashes nor re-encodes
    // them.
    if(pinHash != null){
        BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("d8f20ae9-43ed-4236-92be-9e35c9b100a7"));
		output.write(1);
		BinaryWriter.writeString(output, pinHash);
    }
    if(publicKey != null){
        BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("d67da598-0f34-40f7-9d69-1b31a7867d54"));
		output.write(1);
		BinaryWriter.writeString(output, publicKey);
    }
    // The algorithm name and its version are independent parameters, so either can be sent without
    // the other.
    if(signatureAlgorithm != null){
        BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("7c010433-1f9b-4192-acd8-966e3569e86e"));
		output.write(1);
		BinaryWriter.writeString(output, signatureAlgorithm);
    }
    if(signatureAlgorithmVersion != null){
        BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("697e5eba-f4c7-47e2-a240-f1d656fe813a"));
		output.write(1);
		BinaryWriter.writeString(output, signatureAlgorithmVersion);
    }
    // deviceMetadata is an object, so it goes through the serializer with tag 30, like session and
    // current.
    if(deviceMetadata != null){
        BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("87fc8421-43a9-4006-a895-c0e815974ae3"));
		output.write(30);
		serializer.write(output, deviceMetadata);
    }
    if(current != null){
        BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("a426b67f-6f9b-4c36-bd16-8b2e6280c05c"));
		output.write(30);
		serializer.write(output, current);
    }
    } finally {
        // Closes the request even when a writeString or serializer call throws partway through a
        // block.
        output.close();
    }
    // read a response
    // Declared here, after the request is done. The finally block still closes it only when
    // openInput succeeded.
    InputStream input = null;
    try
    {
        // Reading starts only after the close above, so the server has the complete request before
        // any reply byte is read.
        input = channel.openInput();
        Byte protocolVersion = BinaryReader.readByte(input);
		if (protocolVersion != 1)
            throw new SerializationException("Invalid protocol version.");
        UUID contractId = BinaryReader.readUuid(input);
		if (contract.protocolId.compareTo(contractId) != 0)
            throw new SerializationException("Invalid service contract Id.");             
        int contractVersion = BinaryReader.readIntValue(input);
		if (contract.version != contractVersion)
            throw new SerializationException("Invalid service contract version");
        // The same fault layout as every operation here: flag byte, presence byte, the single
        // accepted fault GUID, tag 30, then the Header body.
        Byte isFaultPresent = BinaryReader.readByte(input);
        if(isFaultPresent != 0) {
            Byte faultExist = BinaryReader.readByte(input);
            if (faultExist == 0){
                throw new ServiceException("A service error occurred.");
                }
            UUID faultId = BinaryReader.readUuid(input); 
            // Any other GUID is rejected before TypeRegistry is consulted.
            if (!faultId.toString().equals("7a227d33-b221-46c2-859f-183995dceb47"))
                throw new SerializationException("Invalid Fault contract.");
            Class faultContract = TypeRegistry.getClassForId(faultId);
            int faultBinaryType = BinaryReader.readByte(input);
            if (faultBinaryType != 30)
                throw new SerializationException("Invalid binary type");
            try {
                Object exceptionInstance = faultContract.newInstance();
                if (!(exceptionInstance instanceof Header))
                    throw new SerializationException("Invalid fault contract instance.");
                // The body is read with the per-call serializer and passed into ValueResponse,
                // which is thrown from this branch.
                Header exception = serializer.readServiceError(input, null);
                throw new ValueResponse(exception);
            } catch (InstantiationException e) {
                throw new SerializationException("Cannot create instance.");
            } catch (IllegalAccessException e) {
                throw new SerializationException("Insufficient access rights to create new exception instance.");
            }
        }            
        // Zero is rejected because a Reference is required from this operation.
        short returnValues = BinaryReader.readShort(input);
        if (returnValues == 0)
            throw new SerializationException("Invalid value for return value present.");
        UUID operationId = BinaryReader.readUuid(input);
		// Must equal the GUID that was written as this call's operation id in the request.
		if (operationId.compareTo(UUID.fromString("a5598c28-8c9d-4f3d-a771-b57d4acf8a93")) != 0)
            throw new SerializationException("Invalid operation contract ID.");
        // -1 means the stream ended before any tag, and the caller gets null.
        int returnValuePlaceholder = input.read();
        if(returnValuePlaceholder == -1)
            return null;
        if(returnValuePlaceholder != 30)
            throw new SerializationException("Invalid binary type");
        // Decodes the Reference. Any read error propagates after the finally closes the input.
        return serializer.readClientInstanceContract(input);
	} finally {
		if (input != null)
			input.close();
	}
    }


/**
 * Requests a page of items with optional int offset and limit. Returns a Chunk decoded by
 * readNavigationItemContract, or null if the stream ends at the tag.
 */
@Override
public Chunk listItems(Session2 session, int offset, int limit, EmptyRecord current) 
        throws IOException{
    InputStream input = null;
    Channel2 channel = channelFactory.openChannel();
    OutputStream output = channel.openOutput();
	WalletObjectSerializer serializer = new WalletObjectSerializer(contract);
    try {
    BinaryWriter.writeByte(output, (byte) 1);
    BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("9a955101-b5db-4c4b-920c-e5a02333f516"));
    BinaryWriter.writeInt(output, contract.version);
    short namespaceLength = (short)serviceNamespace.getBytes("UTF-8").length;
    short serviceNameLength = (short)serviceName.getBytes("UTF-8").length;
    BinaryWriter.writeShort(output, namespaceLength);
    output.write(serviceNamespace.getBytes("UTF-8"));
    BinaryWriter.writeShort(output, serviceNameLength);
    output.write(serviceName.getBytes("UTF-8"));
    
    // Operation GUID for this call, matched against the echo later in this method.
    BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("3ac23598-afdb-4240-ac27-7f621f53d0d5"));
    int parametersCount = 0;
    if(session != null)
        ++parametersCount;
    // An int equal to 0 counts as absent and is never written, so offset 0 or limit 0 reach the
    // server only as missing parameters. Example: offset 0 and limit 20 give one int block, for
    // limit.
    if(offset != 0)
        ++parametersCount;
    if(limit != 0)
        ++parametersCount;
    if(current != null)
        ++parametersCount;
    // Example: session, limit 20 and current present with offset 0 give a count of 3.
    BinaryWriter.writeShort(output, (short) parametersCount);
    if(session != null){
        BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("21348a20-cfcb-4ba8-96f0-64e5f4b5e521"));
		output.write(30);
		serializer.write(output, session);
    }
    // Int blocks are tag 8 followed by BinaryWriter.writeInt. This guard must stay identical to
    // the counting test above, or the count will not match the blocks.
    if(offset != 0){
        BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("0a80a58b-d76b-485d-946f-4313901a8c02"));
		output.write(8);
		BinaryWriter.writeInt(output, offset);
    }
    // Negative limits are non-zero and therefore sent. No range check happens here.
    if(limit != 0){
        BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("6f505ba0-5a26-46ac-b3bb-b504771ff5be"));
		output.write(8);
		BinaryWriter.writeInt(output, limit);
    }
    // current is always the last block when present, the same position it takes in every other
    // method.
    if(current != null){
        BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("349df906-10f3-4fcb-b7a9-4c4a652f40c6"));
		output.write(30);
		serializer.write(output, current);
    }
    } finally {
        // The close must come before openInput below.
        output.close();
    }
    // read a response
    try
    {
        // The same reply checks as the other operations. Only the expected operation GUID and the
        // decoder differ.
        input = channel.openInput();
        Byte protocolVersion = BinaryReader.readByte(input);
		if (protocolVersion != 1)
            throw new SerializationException("Invalid protocol version.");
        UUID contractId = BinaryReader.readUuid(input);
		if (contract.protocolId.compareTo(contractId) != 0)
            throw new SerializationException("Invalid service contract Id.");             
        int contractVersion = BinaryReader.readIntValue(input);
		if (contract.version != contractVersion)
            throw new SerializationException("Invalid service contract version");
        // Reaching the count below requires a zero fault flag. Every non-zero path inside the
        // branch throws.
        Byte isFaultPresent = BinaryReader.readByte(input);
        if(isFaultPresent != 0) {
            Byte faultExist = BinaryReader.readByte(input);
            if (faultExist == 0){
                throw new ServiceException("A service error occurred.");
                }
            UUID faultId = BinaryReader.readUuid(input); 
            if (!faultId.toString().equals("7a227d33-b221-46c2-859f-183995dceb47"))
                throw new SerializationException("Invalid Fault contract.");
            Class faultContract = TypeRegistry.getClassForId(faultId);
            int faultBinaryType = BinaryReader.readByte(input);
            if (faultBinaryType != 30)
                throw new SerializationException("Invalid binary type");
            try {
                Object exceptionInstance = faultContract.newInstance();
                if (!(exceptionInstance instanceof Header))
                    throw new SerializationException("Invalid fault contract instance.");
                Header exception = serializer.readServiceError(input, null);
                throw new ValueResponse(exception);
            } catch (InstantiationException e) {
                throw new SerializationException("Cannot create instance.");
            } catch (IllegalAccessException e) {
                throw new SerializationException("Insufficient access rights to create new exception instance.");
            }
        }            
        // An empty page still needs a value, so a count of zero is a malformed reply here.
        short returnValues = BinaryReader.readShort(input);
        if (returnValues == 0)
            throw new SerializationException("Invalid value for return value present.");
        UUID operationId = BinaryReader.readUuid(input);
		// Checked against this method's own operation GUID, not against that of any other paging
		// operation.
		if (operationId.compareTo(UUID.fromString("3ac23598-afdb-4240-ac27-7f621f53d0d5")) != 0)
            throw new SerializationException("Invalid operation contract ID.");
        // A stream that ends here yields null rather than an empty Chunk.
        int returnValuePlaceholder = input.read();
        if(returnValuePlaceholder == -1)
            return null;
        if(returnValuePlaceholder != 30)
            throw new SerializationException("Invalid binary type");
        // The same decoder serves getItem, getItemDetails, getItemSummary and getItemHistory,
        // which all return Chunk.
        return serializer.readNavigationItemContract(input);
	} finally {
		if (input != null)
			input.close();
	}
    }


/**
 * Fetches one item by content id, with optional version and snapshot strings and the paging ints.
 * Returns a Chunk, or null if the stream ends at the tag.
 */
@Override
public Chunk getItem(Session2 session, UUID contentId, String versionId, String snapshotId, int offset, int limit, EmptyRecord current) 
        throws IOException{
    Channel2 channel = channelFactory.openChannel();
    OutputStream output = channel.openOutput();
	WalletObjectSerializer serializer = new WalletObjectSerializer(contract);
    try {
    BinaryWriter.writeByte(output, (byte) 1);
    BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("9a955101-b5db-4c4b-920c-e5a02333f516"));
    BinaryWriter.writeInt(output, contract.version);
    short namespaceLength = (short)serviceNamespace.getBytes("UTF-8").length;
    short serviceNameLength = (short)serviceName.getBytes("UTF-8").length;
    BinaryWriter.writeShort(output, namespaceLength);
    output.write(serviceNamespace.getBytes("UTF-8"));
    BinaryWriter.writeShort(output, serviceNameLength);
    output.write(serviceName.getBytes("UTF-8"));
    
    // Distinct from the operation GUIDs of the other Chunk-returning methods; the server tells
    // them apart by this value alone.
    BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("bd920b04-9a30-4211-b034-15753ee47f1f"));
    int parametersCount = 0;
    if(session != null)
        ++parametersCount;
    // A UUID counts as present only when it is non-null and not the nil UUID. A nil id is left out
    // the same way a null one is.
    if(contentId != null && contentId.compareTo(UUID.fromString("00000000-0000-0000-0000-000000000000")) != 0)
        ++parametersCount;
    if(versionId != null)
        ++parametersCount;
    if(snapshotId != null)
        ++parametersCount;
    if(offset != 0)
        ++parametersCount;
    if(limit != 0)
        ++parametersCount;
    if(current != null)
        ++parametersCount;
    // Example: a real contentId, versionId set, snapshotId null, offset 0 and limit 10, with
    // session and current, give a count of 5.
    BinaryWriter.writeShort(output, (short) parametersCount);
    if(session != null){
        BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("53455f7f-484a-47a6-8219-fc7534ffaa74"));
		output.write(30);
		serializer.write(output, session);
    }
    // UUID blocks are tag 24 followed by BinaryWriter.writeUuid. This test repeats the counting
    // test exactly, which keeps the count right.
    if(contentId != null && contentId.compareTo(UUID.fromString("00000000-0000-0000-0000-000000000000")) != 0){
        BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("00996309-d5ee-4fd2-bb17-dd68a5e574b4"));
		output.write(24);
		BinaryWriter.writeUuid(output, contentId);
    }
    // versionId and snapshotId are independent strings, and either may be sent without the other.
    if(versionId != null){
        BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("cafcaaa9-8fda-4105-8f42-f9b21885fb00"));
		output.write(1);
		BinaryWriter.writeString(output, versionId);
    }
    if(snapshotId != null){
        BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("d931d3cf-fa96-405f-a4cb-54b4494a0dbc"));
		output.write(1);
		BinaryWriter.writeString(output, snapshotId);
    }
    // Zero ints are skipped here as in the count, so the server receives no offset block for a
    // first page at 0.
    if(offset != 0){
        BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("99233358-c2bb-40be-8376-f3ad6a40fc90"));
		output.write(8);
		BinaryWriter.writeInt(output, offset);
    }
    if(limit != 0){
        BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("2ea7931c-6e8b-4810-933f-cdb0d97e8ee3"));
		output.write(8);
		BinaryWriter.writeInt(output, limit);
    }
    if(current != null){
        BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("4f78e8f7-ca06-45d9-bebe-6113ed7710fe"));
		output.write(30);
		serializer.write(output, current);
    }
    } finally {
        // Closing here completes the request before input is declared and opened below.
        output.close();
    }
    // read a response
    InputStream input = null;
    try
    {
        // Input is opened only once output is closed. A failure leaves input null for the finally.
        input = channel.openInput();
        Byte protocolVersion = BinaryReader.readByte(input);
		if (protocolVersion != 1)
            throw new SerializationException("Invalid protocol version.");
        UUID contractId = BinaryReader.readUuid(input);
		if (contract.protocolId.compareTo(contractId) != 0)
            throw new SerializationException("Invalid service contract Id.");             
        int contractVersion = BinaryReader.readIntValue(input);
		if (contract.version != contractVersion)
            throw new SerializationException("Invalid service contract version");
        Byte isFaultPresent = BinaryReader.readByte(input);
        // Fault handling matches the other methods: a bare ServiceException or a ValueResponse
        // carrying the decoded Header.
        if(isFaultPresent != 0) {
            Byte faultExist = BinaryReader.readByte(input);
            if (faultExist == 0){
                throw new ServiceException("A service error occurred.");
                }
            UUID faultId = BinaryReader.readUuid(input); 
            if (!faultId.toString().equals("7a227d33-b221-46c2-859f-183995dceb47"))
                throw new SerializationException("Invalid Fault contract.");
            Class faultContract = TypeRegistry.getClassForId(faultId);
            int faultBinaryType = BinaryReader.readByte(input);
            if (faultBinaryType != 30)
                throw new SerializationException("Invalid binary type");
            try {
                Object exceptionInstance = faultContract.newInstance();
                if (!(exceptionInstance instanceof Header))
                    throw new SerializationException("Invalid fault contract instance.");
                Header exception = serializer.readServiceError(input, null);
                throw new ValueResponse(exception);
            } catch (InstantiationException e) {
                throw new SerializationException("Cannot create instance.");
            } catch (IllegalAccessException e) {
                throw new SerializationException("Insufficient access rights to create new exception instance.");
            }
        }            
        // Zero is rejected because a Chunk is expected.
        short returnValues = BinaryReader.readShort(input);
        if (returnValues == 0)
            throw new SerializationException("Invalid value for return value present.");
        UUID operationId = BinaryReader.readUuid(input);
		// The echo must match this operation's GUID exactly.
		if (operationId.compareTo(UUID.fromString("bd920b04-9a30-4211-b034-15753ee47f1f")) != 0)
            throw new SerializationException("Invalid operation contract ID.");
        int returnValuePlaceholder = input.read();
        if(returnValuePlaceholder == -1)
            return null;
        if(returnValuePlaceholder != 30)
            throw new SerializationException("Invalid binary type");
        // Decodes the Chunk. The caller gets whatever readNavigationItemContract builds.
        return serializer.readNavigationItemContract(input);
	} finally {
		if (input != null)
			input.close();
	}
    }


/**
 * Sends optional confirmCode and message strings and expects a string result read straight from
 * the stream with BinaryReader.readString.
 */
@Override
public String getToken(Session2 session, String confirmCode, String message, EmptyRecord current) 
        throws IOException{
    InputStream input = null;
    Channel2 channel = channelFactory.openChannel();
    OutputStream output = channel.openOutput();
	WalletObjectSerializer serializer = new WalletObjectSerializer(contract);
    try {
    BinaryWriter.writeByte(output, (byte) 1);
    BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("9a955101-b5db-4c4b-920c-e5a02333f516"));
    BinaryWriter.writeInt(output, contract.version);
    short namespaceLength = (short)serviceNamespace.getBytes("UTF-8").length;
    short serviceNameLength = (short)serviceName.getBytes("UTF-8").length;
    BinaryWriter.writeShort(output, namespaceLength);
    output.write(serviceNamespace.getBytes("UTF-8"));
    BinaryWriter.writeShort(output, serviceNameLength);
    output.write(serviceName.getBytes("UTF-8"));
    
    // Operation GUID, echoed back and checked before the string is read.
    BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("1c6389c0-d69c-4482-a1e8-02dafd217ee4"));
    int parametersCount = 0;
    if(session != null)
        ++parametersCount;
    // Example: confirmCode set, message null, with session and current, gives a count of 3.
    if(confirmCode != null)
        ++parametersCount;
    if(message != null)
        ++parametersCount;
    if(current != null)
        ++parametersCount;
    BinaryWriter.writeShort(output, (short) parametersCount);
    if(session != null){
        BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("b2dbf5d3-213c-4f37-9d6f-3aab43b9f172"));
		output.write(30);
		serializer.write(output, session);
    }
    // Both strings carry tag 1 and go through writeString. Neither passes through the serializer.
    if(confirmCode != null){
        BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("df6bc26b-3ca3-43e3-a326-c81fcee56d03"));
		output.write(1);
		BinaryWriter.writeString(output, confirmCode);
    }
    if(message != null){
        BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("e621c570-cd16-4cf2-b6cb-deae4c9a71e1"));
		output.write(1);
		BinaryWriter.writeString(output, message);
    }
    if(current != null){
        BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("f8e78894-b35a-4897-8de7-d62b586b8836"));
		output.write(30);
		serializer.write(output, current);
    }
    } finally {
        output.close();
    }
    // read a response
    try
    {
        // Opened only after the output is closed above.
        input = channel.openInput();
        Byte protocolVersion = BinaryReader.readByte(input);
		if (protocolVersion != 1)
            throw new SerializationException("Invalid protocol version.");
        UUID contractId = BinaryReader.readUuid(input);
		if (contract.protocolId.compareTo(contractId) != 0)
            throw new SerializationException("Invalid service contract Id.");             
        int contractVersion = BinaryReader.readIntValue(input);
		if (contract.version != contractVersion)
            throw new SerializationException("Invalid service contract version");
        // The fault section, when present, ends the call with an exception before any result is
        // read.
        Byte isFaultPresent = BinaryReader.readByte(input);
        if(isFaultPresent != 0) {
            Byte faultExist = BinaryReader.readByte(input);
            if (faultExist == 0){
                throw new ServiceException("A service error occurred.");
                }
            UUID faultId = BinaryReader.readUuid(input); 
            if (!faultId.toString().equals("7a227d33-b221-46c2-859f-183995dceb47"))
                throw new SerializationException("Invalid Fault contract.");
            Class faultContract = TypeRegistry.getClassForId(faultId);
            int faultBinaryType = BinaryReader.readByte(input);
            if (faultBinaryType != 30)
                throw new SerializationException("Invalid binary type");
            try {
                Object exceptionInstance = faultContract.newInstance();
                if (!(exceptionInstance instanceof Header))
                    throw new SerializationException("Invalid fault contract instance.");
                Header exception = serializer.readServiceError(input, null);
                throw new ValueResponse(exception);
            } catch (InstantiationException e) {
                throw new SerializationException("Cannot create instance.");
            } catch (IllegalAccessException e) {
                throw new SerializationException("Insufficient access rights to create new exception instance.");
            }
        }            
        // A string result is required, so a zero count is malformed.
        short returnValues = BinaryReader.readShort(input);
        if (returnValues == 0)
            throw new SerializationException("Invalid value for return value present.");
        UUID operationId = BinaryReader.readUuid(input);
		if (operationId.compareTo(UUID.fromString("1c6389c0-d69c-4482-a1e8-02dafd217ee4")) != 0)
            throw new SerializationException("Invalid operation contract ID.");
        // Unlike the object-returning operations, the tag is read with readByte and there is no
        // branch that returns null at end of stream. The tag must be 1, the same tag string
        // parameters carry.
        Byte returnValueType = BinaryReader.readByte(input);
        if(returnValueType != 1)
            throw new SerializationException("Invalid binary type");
        // Returns the decoded string directly. The serializer is used on the reply side only for a
        // fault body.
        return BinaryReader.readString(input);
	} finally {
		if (input != null)
			input.close();
	}
    }


/**
 * Sends only session and current and returns the server's time as a Date.
 */
@Override
public Date getServerTime(Session2 session, EmptyRecord current) 
        throws IOException{
    InputStream input = null;
    Channel2 channel = channelFactory.openChannel();
    OutputStream output = channel.openOutput();
	WalletObjectSerializer serializer = new WalletObjectSerializer(contract);
    try {
    BinaryWriter.writeByte(output, (byte) 1);
    BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("9a955101-b5db-4c4b-920c-e5a02333f516"));
    BinaryWriter.writeInt(output, contract.version);
    short namespaceLength = (short)serviceNamespace.getBytes("UTF-8").length;
    short serviceNameLength = (short)serviceName.getBytes("UTF-8").length;
    BinaryWriter.writeShort(output, namespaceLength);
    output.write(serviceNamespace.getBytes("UTF-8"));
    BinaryWriter.writeShort(output, serviceNameLength);
    output.write(serviceName.getBytes("UTF-8"));
    
    // Operation GUID, echoed in the reply and compared below.
    BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("1f8ae84a-49fc-464d-8ce7-4d13ed70e81f"));
    // Only two optional parameters, so the count is 0, 1 or 2. With both null, the request carries
    // a count of 0 and no blocks.
    int parametersCount = 0;
    if(session != null)
        ++parametersCount;
    if(current != null)
        ++parametersCount;
    BinaryWriter.writeShort(output, (short) parametersCount);
    if(session != null){
        BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("7062258c-330d-44c7-b2e5-4634e16ec598"));
		output.write(30);
		serializer.write(output, session);
    }
    if(current != null){
        BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("499359d6-31ec-4875-a21f-8979b8247978"));
		output.write(30);
		serializer.write(output, current);
    }
    } finally {
        output.close();
    }
    // read a response
    try
    {
        // Reply reading begins after the request stream is closed.
        input = channel.openInput();
        Byte protocolVersion = BinaryReader.readByte(input);
		if (protocolVersion != 1)
            throw new SerializationException("Invalid protocol version.");
        UUID contractId = BinaryReader.readUuid(input);
		if (contract.protocolId.compareTo(contractId) != 0)
            throw new SerializationException("Invalid service contract Id.");             
        int contractVersion = BinaryReader.readIntValue(input);
		if (contract.version != contractVersion)
            throw new SerializationException("Invalid service contract version");
        // A fault flag here leads to the same exceptions as in every other operation.
        Byte isFaultPresent = BinaryReader.readByte(input);
        if(isFaultPresent != 0) {
            Byte faultExist = BinaryReader.readByte(input);
            if (faultExist == 0){
                throw new ServiceException("A service error occurred.");
                }
            UUID faultId = BinaryReader.readUuid(input); 
            if (!faultId.toString().equals("7a227d33-b221-46c2-859f-183995dceb47"))
                throw new SerializationException("Invalid Fault contract.");
            Class faultContract = TypeRegistry.getClassForId(faultId);
            int faultBinaryType = BinaryReader.readByte(input);
            if (faultBinaryType != 30)
                throw new SerializationException("Invalid binary type");
            try {
                Object exceptionInstance = faultContract.newInstance();
                if (!(exceptionInstance instanceof Header))
                    throw new SerializationException("Invalid fault contract instance.");
                Header exception = serializer.readServiceError(input, null);
                throw new ValueResponse(exception);
            } catch (InstantiationException e) {
                throw new SerializationException("Cannot create instance.");
            } catch (IllegalAccessException e) {
                throw new SerializationException("Insufficient access rights to create new exception instance.");
            }
        }            
        // A Date must come back, so a count of 0 is rejected.
        short returnValues = BinaryReader.readShort(input);
        if (returnValues == 0)
            throw new SerializationException("Invalid value for return value present.");
        UUID operationId = BinaryReader.readUuid(input);
		if (operationId.compareTo(UUID.fromString("1f8ae84a-49fc-464d-8ce7-4d13ed70e81f")) != 0)
            throw new SerializationException("Invalid operation contract ID.");
        Byte returnValueType = BinaryReader.readByte(input);
        // The time must be tagged 16. Any other tag is rejected before decoding.
        if(returnValueType != 16)
            throw new SerializationException("Invalid binary type");
        // BinaryReader.readDate builds the Date, and the conversion from its wire form happens
        // there.
        return BinaryReader.readDate(input);
	} finally {
		if (input != null)
			input.close();
	}
    }


/**
 * Sends session, a LabeledMap of user metadata and current, and returns the UUID in the reply.
 */
@Override
public UUID createSession(Session2 session, LabeledMap userMetadata, EmptyRecord current) 
        throws IOException{
    InputStream input = null;
    Channel2 channel = channelFactory.openChannel();
    OutputStream output = channel.openOutput();
	WalletObjectSerializer serializer = new WalletObjectSerializer(contract);
    try {
    BinaryWriter.writeByte(output, (byte) 1);
    BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("9a955101-b5db-4c4b-920c-e5a02333f516"));
    BinaryWriter.writeInt(output, contract.version);
    short namespaceLength = (short)serviceNamespace.getBytes("UTF-8").length;
    short serviceNameLength = (short)serviceName.getBytes("UTF-8").length;
    BinaryWriter.writeShort(output, namespaceLength);
    output.write(serviceNamespace.getBytes("UTF-8"));
    BinaryWriter.writeShort(output, serviceNameLength);
    output.write(serviceName.getBytes("UTF-8"));
    
    // Operation GUID checked again when the reply echoes it.
    BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("3b0bf4ef-56b2-4270-8471-fd6c3582343b"));
    int parametersCount = 0;
    if(session != null)
        ++parametersCount;
    // The map parameter counts as present whenever it is non-null, even if it holds no entries.
    if(userMetadata != null)
        ++parametersCount;
    if(current != null)
        ++parametersCount;
    BinaryWriter.writeShort(output, (short) parametersCount);
    if(session != null){
        BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("42105cc8-7279-4bcf-853a-05304008d816"));
		output.write(30);
		serializer.write(output, session);
    }
    // The LabeledMap goes through the serializer as an object with tag 30. The raw Map parameters
    // of findEntries and the like are instead encoded inline by this class.
    if(userMetadata != null){
        BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("5872b2e9-a4fa-45ee-abfc-e446bebfeb10"));
		output.write(30);
		serializer.write(output, userMetadata);
    }
    if(current != null){
        BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("553a9695-0854-42b3-827f-02e79b22226f"));
		output.write(30);
		serializer.write(output, current);
    }
    } finally {
        output.close();
    }
    // read a response
    try
    {
        // Opened only after the request has been closed.
        input = channel.openInput();
        Byte protocolVersion = BinaryReader.readByte(input);
		if (protocolVersion != 1)
            throw new SerializationException("Invalid protocol version.");
        UUID contractId = BinaryReader.readUuid(input);
		if (contract.protocolId.compareTo(contractId) != 0)
            throw new SerializationException("Invalid service contract Id.");             
        int contractVersion = BinaryReader.readIntValue(input);
		if (contract.version != contractVersion)
            throw new SerializationException("Invalid service contract version");
        // A fault section replaces the result entirely and always ends in a throw.
        Byte isFaultPresent = BinaryReader.readByte(input);
        if(isFaultPresent != 0) {
            Byte faultExist = BinaryReader.readByte(input);
            if (faultExist == 0){
                throw new ServiceException("A service error occurred.");
                }
            UUID faultId = BinaryReader.readUuid(input); 
            if (!faultId.toString().equals("7a227d33-b221-46c2-859f-183995dceb47"))
                throw new SerializationException("Invalid Fault contract.");
            Class faultContract = TypeRegistry.getClassForId(faultId);
            int faultBinaryType = BinaryReader.readByte(input);
            if (faultBinaryType != 30)
                throw new SerializationException("Invalid binary type");
            try {
                Object exceptionInstance = faultContract.newInstance();
                if (!(exceptionInstance instanceof Header))
                    throw new SerializationException("Invalid fault contract instance.");
                Header exception = serializer.readServiceError(input, null);
                throw new ValueResponse(exception);
            } catch (InstantiationException e) {
                throw new SerializationException("Cannot create instance.");
            } catch (IllegalAccessException e) {
                throw new SerializationException("Insufficient access rights to create new exception instance.");
            }
        }            
        // A UUID result is required, so zero is malformed.
        short returnValues = BinaryReader.readShort(input);
        if (returnValues == 0)
            throw new SerializationException("Invalid value for return value present.");
        UUID operationId = BinaryReader.readUuid(input);
		if (operationId.compareTo(UUID.fromString("3b0bf4ef-56b2-4270-8471-fd6c3582343b")) != 0)
            throw new SerializationException("Invalid operation contract ID.");
        Byte returnValueType = BinaryReader.readByte(input);
        // UUID results carry tag 24, the same tag UUID parameters use in requests.
        if(returnValueType != 24)
            throw new SerializationException("Invalid binary type");
        // Reads the UUID that follows the tag and returns it without any nil check.
        return BinaryReader.readUuidValue(input);
	} finally {
		if (input != null)
			input.close();
	}
    }


/**
 * Sends an entry id and an int timeout and returns the UUID in the reply.
 */
@Override
public UUID createTransaction(Session2 session, UUID entryId, int timeout, EmptyRecord current) 
        throws IOException{
    InputStream input = null;
    Channel2 channel = channelFactory.openChannel();
    OutputStream output = channel.openOutput();
	WalletObjectSerializer serializer = new WalletObjectSerializer(contract);
    try {
    BinaryWriter.writeByte(output, (byte) 1);
    BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("9a955101-b5db-4c4b-920c-e5a02333f516"));
    BinaryWriter.writeInt(output, contract.version);
    short namespaceLength = (short)serviceNamespace.getBytes("UTF-8").length;
    short serviceNameLength = (short)serviceName.getBytes("UTF-8").length;
    BinaryWriter.writeShort(output, namespaceLength);
    output.write(serviceNamespace.getBytes("UTF-8"));
    BinaryWriter.writeShort(output, serviceNameLength);
    output.write(serviceName.getBytes("UTF-8"));
    
    // Operation GUID, echoed and compared when the reply is read.
    BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("4dec21b9-885f-4f22-80d7-8f3f0cb0ed56"));
    int parametersCount = 0;
    if(session != null)
        ++parametersCount;
    // The nil-UUID test appears twice, here and at the block, with the literal parsed each time.
    // Both copies have to stay in step.
    if(entryId != null && entryId.compareTo(UUID.fromString("00000000-0000-0000-0000-000000000000")) != 0)
        ++parametersCount;
    // A timeout of 0 is not counted, and it is not written below.
    if(timeout != 0)
        ++parametersCount;
    if(current != null)
        ++parametersCount;
    BinaryWriter.writeShort(output, (short) parametersCount);
    if(session != null){
        BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("f4fd3c4f-2e41-4f38-8da9-f1d0a3b178a5"));
		output.write(30);
		serializer.write(output, session);
    }
    if(entryId != null && entryId.compareTo(UUID.fromString("00000000-0000-0000-0000-000000000000")) != 0){
        BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("fa05d512-08bd-454e-8b09-b2435561fc75"));
		output.write(24);
		BinaryWriter.writeUuid(output, entryId);
    }
    // With timeout 0 the server sees no timeout parameter at all, not an explicit zero.
    if(timeout != 0){
        BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("eb283d71-d784-4982-a997-c12cce9c110e"));
		output.write(8);
		BinaryWriter.writeInt(output, timeout);
    }
    if(current != null){
        BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("569ffc16-0184-4d79-9d10-0ae7e33e6d51"));
		output.write(30);
		serializer.write(output, current);
    }
    } finally {
        output.close();
    }
    // read a response
    try
    {
        // Reading starts after the request has been closed.
        input = channel.openInput();
        Byte protocolVersion = BinaryReader.readByte(input);
		if (protocolVersion != 1)
            throw new SerializationException("Invalid protocol version.");
        UUID contractId = BinaryReader.readUuid(input);
		if (contract.protocolId.compareTo(contractId) != 0)
            throw new SerializationException("Invalid service contract Id.");             
        int contractVersion = BinaryReader.readIntValue(input);
		if (contract.version != contractVersion)
            throw new SerializationException("Invalid service contract version");
        Byte isFaultPresent = BinaryReader.readByte(input);
        if(isFaultPresent != 0) {
            Byte faultExist = BinaryReader.readByte(input);
            if (faultExist == 0){
                throw new ServiceException("A service error occurred.");
                }
            UUID faultId = BinaryReader.readUuid(input); 
            if (!faultId.toString().equals("7a227d33-b221-46c2-859f-183995dceb47"))
                throw new SerializationException("Invalid Fault contract.");
            Class faultContract = TypeRegistry.getClassForId(faultId);
            int faultBinaryType = BinaryReader.readByte(input);
            if (faultBinaryType != 30)
                throw new SerializationException("Invalid binary type");
            try {
                Object exceptionInstance = faultContract.newInstance();
                if (!(exceptionInstance instanceof Header))
                    throw new SerializationException("Invalid fault contract instance.");
                Header exception = serializer.readServiceError(input, null);
                throw new ValueResponse(exception);
            } catch (InstantiationException e) {
                throw new SerializationException("Cannot create instance.");
            } catch (IllegalAccessException e) {
                throw new SerializationException("Insufficient access rights to create new exception instance.");
            }
        }            
        // A UUID result is required, so zero is malformed.
        short returnValues = BinaryReader.readShort(input);
        if (returnValues == 0)
            throw new SerializationException("Invalid value for return value present.");
        UUID operationId = BinaryReader.readUuid(input);
		if (operationId.compareTo(UUID.fromString("4dec21b9-885f-4f22-80d7-8f3f0cb0ed56")) != 0)
            throw new SerializationException("Invalid operation contract ID.");
        Byte returnValueType = BinaryReader.readByte(input);
        // The tag has to be 24 before readUuidValue is trusted with the next bytes.
        if(returnValueType != 24)
            throw new SerializationException("Invalid binary type");
        return BinaryReader.readUuidValue(input);
	} finally {
		if (input != null)
			input.close();
	}
    }


/**
 * Void operation: sends session, entry id, user metadata and current. After the header and fault
 * checks it only consumes whatever return section follows.
 */
@Override
public void bindSession(Session2 session, UUID entryId, LabeledMap userMetadata, EmptyRecord current) 
        throws IOException{
    InputStream input = null;
    Channel2 channel = channelFactory.openChannel();
    OutputStream output = channel.openOutput();
	WalletObjectSerializer serializer = new WalletObjectSerializer(contract);
    try {
    BinaryWriter.writeByte(output, (byte) 1);
    BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("9a955101-b5db-4c4b-920c-e5a02333f516"));
    BinaryWriter.writeInt(output, contract.version);
    short namespaceLength = (short)serviceNamespace.getBytes("UTF-8").length;
    short serviceNameLength = (short)serviceName.getBytes("UTF-8").length;
    BinaryWriter.writeShort(output, namespaceLength);
    output.write(serviceNamespace.getBytes("UTF-8"));
    BinaryWriter.writeShort(output, serviceNameLength);
    output.write(serviceName.getBytes("UTF-8"));
    
    // Operation GUID. No echo of it is checked in this void method's reply handling.
    BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("352b7b94-bb3d-43a7-877d-33e143d183e6"));
    int parametersCount = 0;
    if(session != null)
        ++parametersCount;
    // Example: nil entryId, non-null userMetadata, session and current give a count of 3.
    if(entryId != null && entryId.compareTo(UUID.fromString("00000000-0000-0000-0000-000000000000")) != 0)
        ++parametersCount;
    if(userMetadata != null)
        ++parametersCount;
    if(current != null)
        ++parametersCount;
    BinaryWriter.writeShort(output, (short) parametersCount);
    if(session != null){
        BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("19f83003-415d-4767-a75f-c2f18a9aad5d"));
		output.write(30);
		serializer.write(output, session);
    }
    // Same nil handling as the counting test. A nil entryId is simply not sent.
    if(entryId != null && entryId.compareTo(UUID.fromString("00000000-0000-0000-0000-000000000000")) != 0){
        BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("13883aec-0bfc-4533-8347-71cc56eb90dc"));
		output.write(24);
		BinaryWriter.writeUuid(output, entryId);
    }
    // The LabeledMap goes through the serializer with tag 30, as in createSession.
    if(userMetadata != null){
        BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("1aa5d902-c15b-4ddb-80a6-9ce26ff13b62"));
		output.write(30);
		serializer.write(output, userMetadata);
    }
    if(current != null){
        BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("32f8e6e8-f91e-49dc-bb7a-d60956853b79"));
		output.write(30);
		serializer.write(output, current);
    }
    } finally {
        output.close();
    }
    // read a response
    try
    {
        // Opened after the output is closed, like in every other method.
        input = channel.openInput();
        Byte protocolVersion = BinaryReader.readByte(input);
		if (protocolVersion != 1)
            throw new SerializationException("Invalid protocol version.");
        UUID contractId = BinaryReader.readUuid(input);
		if (contract.protocolId.compareTo(contractId) != 0)
            throw new SerializationException("Invalid service contract Id.");             
        int contractVersion = BinaryReader.readIntValue(input);
		if (contract.version != contractVersion)
            throw new SerializationException("Invalid service contract version");
        // For a void call, a fault is the only way the server can report failure to the caller.
        Byte isFaultPresent = BinaryReader.readByte(input);
        if(isFaultPresent != 0) {
            Byte faultExist = BinaryReader.readByte(input);
            if (faultExist == 0){
                throw new ServiceException("A service error occurred.");
                }
            UUID faultId = BinaryReader.readUuid(input); 
            if (!faultId.toString().equals("7a227d33-b221-46c2-859f-183995dceb47"))
                throw new SerializationException("Invalid Fault contract.");
            Class faultContract = TypeRegistry.getClassForId(faultId);
            int faultBinaryType = BinaryReader.readByte(input);
            if (faultBinaryType != 30)
                throw new SerializationException("Invalid binary type");
            try {
                Object exceptionInstance = faultContract.newInstance();
                if (!(exceptionInstance instanceof Header))
                    throw new SerializationException("Invalid fault contract instance.");
                Header exception = serializer.readServiceError(input, null);
                throw new ValueResponse(exception);
            } catch (InstantiationException e) {
                throw new SerializationException("Cannot create instance.");
            } catch (IllegalAccessException e) {
                throw new SerializationException("Insufficient access rights to create new exception instance.");
            }
        }            
        // A void operation may still receive a return section. When the count is non-zero,
        // BinaryReader.readValue reads what follows and the result is dropped. Unlike the
        // value-returning methods, no operation GUID or tag is checked here.
        short returnValues = BinaryReader.readShort(input);
        if (returnValues != 0)
            BinaryReader.readValue(input);
	} finally {
		// Closes input whether the call ended normally, by fault or by validation error.
		if (input != null)
			input.close();
	}
    }


/**
 * Void: sends session, entry id and current. A normal return means the reply passed the header and
 * fault checks.
 */
@Override
public void cancel(Session2 session, UUID entryId, EmptyRecord current) 
        throws IOException{
    InputStream input = null;
    Channel2 channel = channelFactory.openChannel();
    OutputStream output = channel.openOutput();
	WalletObjectSerializer serializer = new WalletObjectSerializer(contract);
    try {
    BinaryWriter.writeByte(output, (byte) 1);
    BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("9a955101-b5db-4c4b-920c-e5a02333f516"));
    BinaryWriter.writeInt(output, contract.version);
    short namespaceLength = (short)serviceNamespace.getBytes("UTF-8").length;
    short serviceNameLength = (short)serviceName.getBytes("UTF-8").length;
    BinaryWriter.writeShort(output, namespaceLength);
    output.write(serviceNamespace.getBytes("UTF-8"));
    BinaryWriter.writeShort(output, serviceNameLength);
    output.write(serviceName.getBytes("UTF-8"));
    
    // Operation GUID selecting this operation on the server.
    BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("2b793e0c-6ea9-4f5d-bc53-c747cf56b225"));
    int parametersCount = 0;
    if(session != null)
        ++parametersCount;
    // Example: entryId nil with session and current present gives a count of 2, and no UUID block
    // is written.
    if(entryId != null && entryId.compareTo(UUID.fromString("00000000-0000-0000-0000-000000000000")) != 0)
        ++parametersCount;
    if(current != null)
        ++parametersCount;
    BinaryWriter.writeShort(output, (short) parametersCount);
    if(session != null){
        BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("638e6dc1-286a-4c97-affa-5ebac4cb7b7e"));
		output.write(30);
		serializer.write(output, session);
    }
    if(entryId != null && entryId.compareTo(UUID.fromString("00000000-0000-0000-0000-000000000000")) != 0){
        BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("98348c00-de2c-40ad-bf0c-c27be1560d39"));
		// Tag 24 precedes the 16-byte UUID written by writeUuid.
		output.write(24);
		BinaryWriter.writeUuid(output, entryId);
    }
    if(current != null){
        BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("91d9fc97-252f-4e81-ac22-99017131a1aa"));
		output.write(30);
		serializer.write(output, current);
    }
    } finally {
        output.close();
    }
    // read a response
    try
    {
        // Reply reading starts after the request has been closed.
        input = channel.openInput();
        Byte protocolVersion = BinaryReader.readByte(input);
		if (protocolVersion != 1)
            throw new SerializationException("Invalid protocol version.");
        UUID contractId = BinaryReader.readUuid(input);
		if (contract.protocolId.compareTo(contractId) != 0)
            throw new SerializationException("Invalid service contract Id.");             
        int contractVersion = BinaryReader.readIntValue(input);
		if (contract.version != contractVersion)
            throw new SerializationException("Invalid service contract version");
        // A fault reply ends in an exception. Otherwise the method falls through to the optional
        // return section.
        Byte isFaultPresent = BinaryReader.readByte(input);
        if(isFaultPresent != 0) {
            Byte faultExist = BinaryReader.readByte(input);
            if (faultExist == 0){
                throw new ServiceException("A service error occurred.");
                }
            UUID faultId = BinaryReader.readUuid(input); 
            if (!faultId.toString().equals("7a227d33-b221-46c2-859f-183995dceb47"))
                throw new SerializationException("Invalid Fault contract.");
            Class faultContract = TypeRegistry.getClassForId(faultId);
            int faultBinaryType = BinaryReader.readByte(input);
            if (faultBinaryType != 30)
                throw new SerializationException("Invalid binary type");
            try {
                Object exceptionInstance = faultContract.newInstance();
                if (!(exceptionInstance instanceof Header))
                    throw new SerializationException("Invalid fault contract instance.");
                Header exception = serializer.readServiceError(input, null);
                throw new ValueResponse(exception);
            } catch (InstantiationException e) {
                throw new SerializationException("Cannot create instance.");
            } catch (IllegalAccessException e) {
                throw new SerializationException("Insufficient access rights to create new exception instance.");
            }
        }            
        // Any return value is read and discarded, because this method returns nothing.
        short returnValues = BinaryReader.readShort(input);
        if (returnValues != 0)
            BinaryReader.readValue(input);
	} finally {
		if (input != null)
			input.close();
	}
    }


/**
 * Void upload: content id, set name, content type, a byte array and a separate dataSize int. The
 * array's length goes on the wire from the array itself, independent of dataSize.
 */
@Override
public void uploadData(Session2 session, UUID contentID, String setName, String contentType, byte[] data, int dataSize, EmptyRecord current) 
        throws IOException{
    Channel2 channel = channelFactory.openChannel();
    OutputStream output = channel.openOutput();
	WalletObjectSerializer serializer = new WalletObjectSerializer(contract);
    try {
    BinaryWriter.writeByte(output, (byte) 1);
    BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("9a955101-b5db-4c4b-920c-e5a02333f516"));
    BinaryWriter.writeInt(output, contract.version);
    short namespaceLength = (short)serviceNamespace.getBytes("UTF-8").length;
    short serviceNameLength = (short)serviceName.getBytes("UTF-8").length;
    BinaryWriter.writeShort(output, namespaceLength);
    output.write(serviceNamespace.getBytes("UTF-8"));
    BinaryWriter.writeShort(output, serviceNameLength);
    output.write(serviceName.getBytes("UTF-8"));
    
    // Operation GUID for the upload.
    BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("63014218-163c-4bd1-acb7-d43f4eeedb59"));
    int parametersCount = 0;
    if(session != null)
        ++parametersCount;
    if(contentID != null && contentID.compareTo(UUID.fromString("00000000-0000-0000-0000-000000000000")) != 0)
        ++parametersCount;
    if(setName != null)
        ++parametersCount;
    if(contentType != null)
        ++parametersCount;
    // A non-null array counts even when it is empty.
    if(data != null)
        ++parametersCount;
    if(dataSize != 0)
        ++parametersCount;
    if(current != null)
        ++parametersCount;
    // Example: contentID, contentType, a 3-byte data array and dataSize 3, with session and
    // current, give a count of 6 when setName is null.
    BinaryWriter.writeShort(output, (short) parametersCount);
    if(session != null){
        BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("dbf2e084-23ac-4cb6-ae4e-3e33f8ffeec3"));
		output.write(30);
		serializer.write(output, session);
    }
    if(contentID != null && contentID.compareTo(UUID.fromString("00000000-0000-0000-0000-000000000000")) != 0){
        BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("927ade4a-52c2-4dbb-8f3c-99fc8efd7520"));
		output.write(24);
		BinaryWriter.writeUuid(output, contentID);
    }
    if(setName != null){
        BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("2ee2e8ed-bdf7-49ee-99ae-406b8f47988d"));
		output.write(1);
		BinaryWriter.writeString(output, setName);
    }
    if(contentType != null){
        BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("abb8922c-288f-4359-b7b2-cc1c4b1583ee"));
		output.write(1);
		BinaryWriter.writeString(output, contentType);
    }
    // Byte arrays: tag 26, then a 1 byte (on the read side of this file a zero at that spot means
    // a null array), then the element count as an int, then element tag 20, then the raw bytes.
    // Example: 3 bytes give 26, 1, 3, 20 and the three bytes.
    if(data != null){
        BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("c8c42f36-fcf9-4b5e-95fc-bd9294887258"));
		output.write(26);
		output.write(1);
	    // The count comes from data.length. dataSize is not consulted here and may differ from it.
	    BinaryWriter.writeInt(output, data.length);
		output.write(20);
	    // All bytes are written in one call, and no chunking happens in this method.
	    BinaryWriter.writeBytes(output, data);
    }
    // dataSize 0 is omitted like any other zero int, even when data is non-null.
    if(dataSize != 0){
        BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("f3ecefbe-6ff6-4545-b9af-0697b5eb3531"));
		output.write(8);
		BinaryWriter.writeInt(output, dataSize);
    }
    if(current != null){
        BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("e3e130e7-1fac-49c1-8220-a0817d4836d9"));
		output.write(30);
		serializer.write(output, current);
    }
    } finally {
        output.close();
    }
    // read a response
    InputStream input = null;
    try
    {
        // Opened after the upload request is fully written and closed.
        input = channel.openInput();
        Byte protocolVersion = BinaryReader.readByte(input);
		if (protocolVersion != 1)
            throw new SerializationException("Invalid protocol version.");
        UUID contractId = BinaryReader.readUuid(input);
		if (contract.protocolId.compareTo(contractId) != 0)
            throw new SerializationException("Invalid service contract Id.");             
        int contractVersion = BinaryReader.readIntValue(input);
		if (contract.version != contractVersion)
            throw new SerializationException("Invalid service contract version");
        // Upload failures reported by the server arrive through this fault section.
        Byte isFaultPresent = BinaryReader.readByte(input);
        if(isFaultPresent != 0) {
            Byte faultExist = BinaryReader.readByte(input);
            if (faultExist == 0){
                throw new ServiceException("A service error occurred.");
                }
            UUID faultId = BinaryReader.readUuid(input); 
            if (!faultId.toString().equals("7a227d33-b221-46c2-859f-183995dceb47"))
                throw new SerializationException("Invalid Fault contract.");
            Class faultContract = TypeRegistry.getClassForId(faultId);
            int faultBinaryType = BinaryReader.readByte(input);
            if (faultBinaryType != 30)
                throw new SerializationException("Invalid binary type");
            try {
                Object exceptionInstance = faultContract.newInstance();
                if (!(exceptionInstance instanceof Header))
                    throw new SerializationException("Invalid fault contract instance.");
                Header exception = serializer.readServiceError(input, null);
                throw new ValueResponse(exception);
            } catch (InstantiationException e) {
                throw new SerializationException("Cannot create instance.");
            } catch (IllegalAccessException e) {
                throw new SerializationException("Insufficient access rights to create new exception instance.");
            }
        }            
        // Whatever return section follows is consumed by readValue and ignored.
        short returnValues = BinaryReader.readShort(input);
        if (returnValues != 0)
            BinaryReader.readValue(input);
	} finally {
		if (input != null)
			input.close();
	}
    }


/**
 * Void: sends an array of strings and a keysType string for a content id.
 */
@Override
public void sendKeys(Session2 session, UUID contentID, String[] KeysArray, String keysType, EmptyRecord current) 
        throws IOException{
    Channel2 channel = channelFactory.openChannel();
    OutputStream output = channel.openOutput();
	WalletObjectSerializer serializer = new WalletObjectSerializer(contract);
    try {
    BinaryWriter.writeByte(output, (byte) 1);
    BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("9a955101-b5db-4c4b-920c-e5a02333f516"));
    BinaryWriter.writeInt(output, contract.version);
    short namespaceLength = (short)serviceNamespace.getBytes("UTF-8").length;
    short serviceNameLength = (short)serviceName.getBytes("UTF-8").length;
    BinaryWriter.writeShort(output, namespaceLength);
    output.write(serviceNamespace.getBytes("UTF-8"));
    BinaryWriter.writeShort(output, serviceNameLength);
    output.write(serviceName.getBytes("UTF-8"));
    
    // Operation GUID for this call.
    BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("e107722b-5246-45f5-8fc4-1e208f74972c"));
    int parametersCount = 0;
    if(session != null)
        ++parametersCount;
    if(contentID != null && contentID.compareTo(UUID.fromString("00000000-0000-0000-0000-000000000000")) != 0)
        ++parametersCount;
    // A non-null array is counted even when it has no elements.
    if(KeysArray != null)
        ++parametersCount;
    if(keysType != null)
        ++parametersCount;
    if(current != null)
        ++parametersCount;
    BinaryWriter.writeShort(output, (short) parametersCount);
    if(session != null){
        BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("98fa1051-64c8-4f7a-a672-d4e6ea1163e1"));
		output.write(30);
		serializer.write(output, session);
    }
    if(contentID != null && contentID.compareTo(UUID.fromString("00000000-0000-0000-0000-000000000000")) != 0){
        BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("7354b9ae-f930-4e75-93d6-48c6d8254886"));
		output.write(24);
		BinaryWriter.writeUuid(output, contentID);
    }
    // String arrays use the same array layout with element tag 1, and each element is written by
    // writeString in index order. Example: two keys give 26, 1, 2, 1, then both strings.
    if(KeysArray != null){
        BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("c9983c76-bb6f-49af-9ec9-834ec614f0d6"));
		output.write(26);
		output.write(1);
	    BinaryWriter.writeInt(output, KeysArray.length);
		output.write(1);
		// One writeString per element. The element count was already written, so it has to equal
		// KeysArray.length.
		for(int i = 0; i < KeysArray.length; ++i)
	        BinaryWriter.writeString(output, KeysArray[i]);
    }
    // keysType is a separate string block after the array, tagged 1.
    if(keysType != null){
        BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("17fb597c-c9cf-4c0f-a3ef-2b77365ea034"));
		output.write(1);
		BinaryWriter.writeString(output, keysType);
    }
    if(current != null){
        BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("8f284767-7901-4025-8d01-5aee91e631a5"));
		output.write(30);
		serializer.write(output, current);
    }
    } finally {
        output.close();
    }
    // read a response
    InputStream input = null;
    try
    {
        // Reading waits until the output is closed.
        input = channel.openInput();
        Byte protocolVersion = BinaryReader.readByte(input);
		if (protocolVersion != 1)
            throw new SerializationException("Invalid protocol version.");
        UUID contractId = BinaryReader.readUuid(input);
		if (contract.protocolId.compareTo(contractId) != 0)
            throw new SerializationException("Invalid service contract Id.");             
        int contractVersion = BinaryReader.readIntValue(input);
		if (contract.version != contractVersion)
            throw new SerializationException("Invalid service contract version");
        Byte isFaultPresent = BinaryReader.readByte(input);
        if(isFaultPresent != 0) {
            Byte faultExist = BinaryReader.readByte(input);
            if (faultExist == 0){
                throw new ServiceException("A service error occurred.");
                }
            UUID faultId = BinaryReader.readUuid(input); 
            if (!faultId.toString().equals("7a227d33-b221-46c2-859f-183995dceb47"))
                throw new SerializationException("Invalid Fault contract.");
            Class faultContract = TypeRegistry.getClassForId(faultId);
            int faultBinaryType = BinaryReader.readByte(input);
            if (faultBinaryType != 30)
                throw new SerializationException("Invalid binary type");
            try {
                Object exceptionInstance = faultContract.newInstance();
                if (!(exceptionInstance instanceof Header))
                    throw new SerializationException("Invalid fault contract instance.");
                Header exception = serializer.readServiceError(input, null);
                throw new ValueResponse(exception);
            } catch (InstantiationException e) {
                throw new SerializationException("Cannot create instance.");
            } catch (IllegalAccessException e) {
                throw new SerializationException("Insufficient access rights to create new exception instance.");
            }
        }            
        // A non-zero count leads to a read-and-discard, as in the other void methods.
        short returnValues = BinaryReader.readShort(input);
        if (returnValues != 0)
            BinaryReader.readValue(input);
	} finally {
		if (input != null)
			input.close();
	}
    }


/**
 * Sends an array of content ids and returns an array of DatedValue, each decoded by
 * readNavigationGroupContract.
 */
@Override
public DatedValue[] getSessions(Session2 session, UUID[] contentIds, EmptyRecord current) 
        throws IOException{
    InputStream input = null;
    // Stays null unless the reply carries a non-null array.
    DatedValue[] results = null;
    Channel2 channel = channelFactory.openChannel();
    OutputStream output = channel.openOutput();
	WalletObjectSerializer serializer = new WalletObjectSerializer(contract);
    try {
    BinaryWriter.writeByte(output, (byte) 1);
    BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("9a955101-b5db-4c4b-920c-e5a02333f516"));
    BinaryWriter.writeInt(output, contract.version);
    short namespaceLength = (short)serviceNamespace.getBytes("UTF-8").length;
    short serviceNameLength = (short)serviceName.getBytes("UTF-8").length;
    BinaryWriter.writeShort(output, namespaceLength);
    output.write(serviceNamespace.getBytes("UTF-8"));
    BinaryWriter.writeShort(output, serviceNameLength);
    output.write(serviceName.getBytes("UTF-8"));
    
    // Operation GUID, compared with the echo before the array is read.
    BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("a85a7c71-3b8a-433e-9f9a-709ef2676014"));
    int parametersCount = 0;
    if(session != null)
        ++parametersCount;
    if(contentIds != null)
        ++parametersCount;
    if(current != null)
        ++parametersCount;
    BinaryWriter.writeShort(output, (short) parametersCount);
    if(session != null){
        BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("9c5cce0a-c95e-4f2a-9543-4e71dc496d36"));
		output.write(30);
		serializer.write(output, session);
    }
    // UUID arrays: tag 26, a 1 byte, the element count, element tag 24, then each UUID in order.
    // Example: two ids give 26, 1, 2, 24 and two UUIDs.
    if(contentIds != null){
        BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("ef1ececc-c590-4005-831a-84f5c82b42af"));
		output.write(26);
		output.write(1);
	    BinaryWriter.writeInt(output, contentIds.length);
		output.write(24);
	    for(int i = 0; i < contentIds.length; ++i)
	        BinaryWriter.writeUuid(output, contentIds[i]);
    }
    if(current != null){
        BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("103d8038-3cc6-4880-838d-99aac49b8d76"));
		output.write(30);
		serializer.write(output, current);
    }
    } finally {
        output.close();
    }
    // read a response
    try
    {
        // Opened only after the output has been closed.
        input = channel.openInput();
        Byte protocolVersion = BinaryReader.readByte(input);
		if (protocolVersion != 1)
            throw new SerializationException("Invalid protocol version.");
        UUID contractId = BinaryReader.readUuid(input);
		if (contract.protocolId.compareTo(contractId) != 0)
            throw new SerializationException("Invalid service contract Id.");             
        int contractVersion = BinaryReader.readIntValue(input);
		if (contract.version != contractVersion)
            throw new SerializationException("Invalid service contract version");
        Byte isFaultPresent = BinaryReader.readByte(input);
        if(isFaultPresent != 0) {
            Byte faultExist = BinaryReader.readByte(input);
            if (faultExist == 0){
                throw new ServiceException("A service error occurred.");
                }
            UUID faultId = BinaryReader.readUuid(input); 
            if (!faultId.toString().equals("7a227d33-b221-46c2-859f-183995dceb47"))
                throw new SerializationException("Invalid Fault contract.");
            Class faultContract = TypeRegistry.getClassForId(faultId);
            int faultBinaryType = BinaryReader.readByte(input);
            if (faultBinaryType != 30)
                throw new SerializationException("Invalid binary type");
            try {
                Object exceptionInstance = faultContract.newInstance();
                if (!(exceptionInstance instanceof Header))
                    throw new SerializationException("Invalid fault contract instance.");
            Header exception = serializer.readServiceError(input, null);
            throw new ValueResponse(exception);
            } catch (InstantiationException e) {
                throw new SerializationException("Cannot create instance.");
            } catch (IllegalAccessException e) {
                throw new SerializationException("Insufficient access rights to create new exception instance.");
            }
        }            
        // An array result, even a null one, still needs a return count, so zero is rejected.
        short returnValues = BinaryReader.readShort(input);
        if (returnValues == 0)
            throw new SerializationException("Invalid value for return value present.");
        UUID operationId = BinaryReader.readUuid(input);
		if (operationId.compareTo(UUID.fromString("a85a7c71-3b8a-433e-9f9a-709ef2676014")) != 0)
            throw new SerializationException("Invalid operation contract ID.");
        // -1 means the stream ended before the tag, and the caller gets null.
        int returnValuePlaceholder = input.read();
        if(returnValuePlaceholder == -1)
            return null;
        // Array results are tagged 26. The byte after the tag decides between a null result and a
        // real array.
        if(returnValuePlaceholder != 26)
            throw new SerializationException("Invalid binary type");
        // Zero marks a null array. Any other value means a 4-byte length and an element tag
        // follow.
        if((byte)input.read() != 0){
            // The length is read as 4 unsigned bytes and narrowed to int. Values of 2147483648 and
            // above become negative, which the check below rejects.
            int arrayLength = BinaryReader.readUnsigned(input, 4).intValue();
            // Elements must be objects with tag 30. The message names the element type the reply
            // was expected to hold.
            if((byte)input.read() != 30)
                throw new SerializationException("Property type is not valid for " + "com.jaldalor.wallet.user.client.service.jaldalor.wallet.clientserviceinterface.datatransportobjects.mobile".concat(".").concat("WalletItemDownloadResult") + "[]" + ".");
            if (arrayLength < 0)
                throw new SerializationException("Invalid array length.");
            // Each element is read in order with one serializer call, so the list ends with
            // arrayLength entries.
            List<DatedValue> items = new ArrayList<DatedValue>();
            for(int i = 0; i < arrayLength; ++i)
                items.add(serializer.readNavigationGroupContract(input));
            // Converted to a typed array of the list's size.
            results = items.toArray(new DatedValue[items.size()]);
        } else
            results = null;
        return results;
	} finally {
		if (input != null)
			input.close();
	}
    }


/**
 * Sends a criteria map and returns an IndexedId array, each element decoded by
 * readOperationResult.
 */
@Override
public IndexedId[] findEntries(Session2 session, Map attachmentCriteria, EmptyRecord current) 
        throws IOException{
    InputStream input = null;
    // null unless the reply holds a non-null array.
    IndexedId[] results = null;
    Channel2 channel = channelFactory.openChannel();
    OutputStream output = channel.openOutput();
	WalletObjectSerializer serializer = new WalletObjectSerializer(contract);
    try {
    BinaryWriter.writeByte(output, (byte) 1);
    BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("9a955101-b5db-4c4b-920c-e5a02333f516"));
    BinaryWriter.writeInt(output, contract.version);
    short namespaceLength = (short)serviceNamespace.getBytes("UTF-8").length;
    short serviceNameLength = (short)serviceName.getBytes("UTF-8").length;
    BinaryWriter.writeShort(output, namespaceLength);
    output.write(serviceNamespace.getBytes("UTF-8"));
    BinaryWriter.writeShort(output, serviceNameLength);
    output.write(serviceName.getBytes("UTF-8"));
    
    // Operation GUID for this query, echoed by the server.
    BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("7caa1801-a6d5-4a19-949c-45dff5c4e01a"));
    int parametersCount = 0;
    if(session != null)
        ++parametersCount;
    if(attachmentCriteria != null)
        ++parametersCount;
    if(current != null)
        ++parametersCount;
    BinaryWriter.writeShort(output, (short) parametersCount);
    if(session != null){
        BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("d95e7479-9d32-4155-a3ae-ddaa2ba5d68f"));
		output.write(30);
		serializer.write(output, session);
    }
    // Maps: tag 28, a 1 byte, the entry count, key tag 24 and value tag 8 written once, then each
    // key UUID followed by its int. Example: two entries give 28, 1, 2, 24, 8, then UUID, int,
    // UUID, int.
    if(attachmentCriteria != null){
        BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("4a5c14de-895f-4c92-bfe9-10d6b475a1b2"));
		output.write(28);
		output.write(1);
	    BinaryWriter.writeInt(output, attachmentCriteria.size());
        output.write(24);
		output.write(8);
        UUID key= null;
        Integer value = null;
        // The raw Map is cast per entry. Keys must be UUID and values Integer, or a
        // ClassCastException stops the write, and a null value fails at intValue. Entries go out
        // in the map's iteration order.
        for(Map.Entry entry : (Set<Map.Entry>) attachmentCriteria.entrySet()) {
		    key = (UUID) entry.getKey();
            value = (Integer) entry.getValue();
            BinaryWriter.writeUuid(output, key);
            BinaryWriter.writeInt(output, value.intValue());
        }
    }
    if(current != null){
        BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("f209c87a-a7b9-4ecd-b9f9-b558109f34dd"));
		output.write(30);
		serializer.write(output, current);
    }
    } finally {
        output.close();
    }
    // read a response
    try
    {
        // Reply reading starts after the request has been closed.
        input = channel.openInput();
        Byte protocolVersion = BinaryReader.readByte(input);
		if (protocolVersion != 1)
            throw new SerializationException("Invalid protocol version.");
        UUID contractId = BinaryReader.readUuid(input);
		if (contract.protocolId.compareTo(contractId) != 0)
            throw new SerializationException("Invalid service contract Id.");             
        int contractVersion = BinaryReader.readIntValue(input);
		if (contract.version != contractVersion)
            throw new SerializationException("Invalid service contract version");
        Byte isFaultPresent = BinaryReader.readByte(input);
        if(isFaultPresent != 0) {
            Byte faultExist = BinaryReader.readByte(input);
            if (faultExist == 0){
                throw new ServiceException("A service error occurred.");
                }
            UUID faultId = BinaryReader.readUuid(input); 
            if (!faultId.toString().equals("7a227d33-b221-46c2-859f-183995dceb47"))
                throw new SerializationException("Invalid Fault contract.");
            Class faultContract = TypeRegistry.getClassForId(faultId);
            int faultBinaryType = BinaryReader.readByte(input);
            if (faultBinaryType != 30)
                throw new SerializationException("Invalid binary type");
            try {
                Object exceptionInstance = faultContract.newInstance();
                if (!(exceptionInstance instanceof Header))
                    throw new SerializationException("Invalid fault contract instance.");
                Header exception = serializer.readServiceError(input, null);
                throw new ValueResponse(exception);
            } catch (InstantiationException e) {
                throw new SerializationException("Cannot create instance.");
            } catch (IllegalAccessException e) {
                throw new SerializationException("Insufficient access rights to create new exception instance.");
            }
        }            
        // Zero is rejected because an array section is required.
        short returnValues = BinaryReader.readShort(input);
        if (returnValues == 0)
            throw new SerializationException("Invalid value for return value present.");
        UUID operationId = BinaryReader.readUuid(input);
		if (operationId.compareTo(UUID.fromString("7caa1801-a6d5-4a19-949c-45dff5c4e01a")) != 0)
            throw new SerializationException("Invalid operation contract ID.");
        int returnValuePlaceholder = input.read();
        if(returnValuePlaceholder == -1)
            return null;
        // Array results must be tagged 26.
        if(returnValuePlaceholder != 26)
            throw new SerializationException("Invalid binary type");
        // A zero byte means the server returned null, which is passed on unchanged.
        if((byte)input.read() != 0){
            // Narrowing to int can give a negative value, which the check below catches.
            int arrayLength = BinaryReader.readUnsigned(input, 4).intValue();
            if((byte)input.read() != 30)
                throw new SerializationException("Property type is not valid for " + "com.jaldalor.wallet.user.client.service.jaldalor.wallet.clientserviceinterface.datatransportobjects.mobile".concat(".").concat("WalletObjectStatusResult") + "[]" + ".");
            if (arrayLength < 0)
                throw new SerializationException("Invalid array length.");
            List<IndexedId> items = new ArrayList<IndexedId>();
            for(int i = 0; i < arrayLength; ++i)
                items.add(serializer.readOperationResult(input));
            results = items.toArray(new IndexedId[items.size()]);
        } else
            results = null;
        return results;
	} finally {
		if (input != null)
			input.close();
	}
    }


/**
 * Looks up a transaction by id and returns an ArrayValue decoded by readUploadResponseContract.
 */
@Override
public ArrayValue getStatus(Session2 session, UUID transactionId, EmptyRecord current) 
        throws IOException{
    InputStream input = null;
    Channel2 channel = channelFactory.openChannel();
    OutputStream output = channel.openOutput();
	WalletObjectSerializer serializer = new WalletObjectSerializer(contract);
    try {
    BinaryWriter.writeByte(output, (byte) 1);
    BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("9a955101-b5db-4c4b-920c-e5a02333f516"));
    BinaryWriter.writeInt(output, contract.version);
    short namespaceLength = (short)serviceNamespace.getBytes("UTF-8").length;
    short serviceNameLength = (short)serviceName.getBytes("UTF-8").length;
    BinaryWriter.writeShort(output, namespaceLength);
    output.write(serviceNamespace.getBytes("UTF-8"));
    BinaryWriter.writeShort(output, serviceNameLength);
    output.write(serviceName.getBytes("UTF-8"));
    
    // Operation GUID, repeated in the echo check.
    BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("14932e52-97e7-415a-a923-a7e677e2795a"));
    int parametersCount = 0;
    if(session != null)
        ++parametersCount;
    // A null or nil transactionId is left out, so the request then carries only session and
    // current.
    if(transactionId != null && transactionId.compareTo(UUID.fromString("00000000-0000-0000-0000-000000000000")) != 0)
        ++parametersCount;
    if(current != null)
        ++parametersCount;
    BinaryWriter.writeShort(output, (short) parametersCount);
    if(session != null){
        BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("61e65b15-13be-4e82-a1ce-cd4b9b194241"));
		output.write(30);
		serializer.write(output, session);
    }
    if(transactionId != null && transactionId.compareTo(UUID.fromString("00000000-0000-0000-0000-000000000000")) != 0){
        BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("5fda01e3-11aa-4bf4-b3da-98741023b478"));
		// Tag 24, then the id's 16 bytes from writeUuid.
		output.write(24);
		BinaryWriter.writeUuid(output, transactionId);
    }
    if(current != null){
        BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("7b573747-bf6d-40fd-9378-597ffd02803f"));
		output.write(30);
		serializer.write(output, current);
    }
    } finally {
        output.close();
    }
    // read a response
    try
    {
        // Opened after the request stream is closed.
        input = channel.openInput();
        Byte protocolVersion = BinaryReader.readByte(input);
		if (protocolVersion != 1)
            throw new SerializationException("Invalid protocol version.");
        UUID contractId = BinaryReader.readUuid(input);
		if (contract.protocolId.compareTo(contractId) != 0)
            throw new SerializationException("Invalid service contract Id.");             
        int contractVersion = BinaryReader.readIntValue(input);
		if (contract.version != contractVersion)
            throw new SerializationException("Invalid service contract version");
        Byte isFaultPresent = BinaryReader.readByte(input);
        if(isFaultPresent != 0) {
            Byte faultExist = BinaryReader.readByte(input);
            if (faultExist == 0){
                throw new ServiceException("A service error occurred.");
                }
            UUID faultId = BinaryReader.readUuid(input); 
            if (!faultId.toString().equals("7a227d33-b221-46c2-859f-183995dceb47"))
                throw new SerializationException("Invalid Fault contract.");
            Class faultContract = TypeRegistry.getClassForId(faultId);
            int faultBinaryType = BinaryReader.readByte(input);
            if (faultBinaryType != 30)
                throw new SerializationException("Invalid binary type");
            try {
                Object exceptionInstance = faultContract.newInstance();
                if (!(exceptionInstance instanceof Header))
                    throw new SerializationException("Invalid fault contract instance.");
                Header exception = serializer.readServiceError(input, null);
                throw new ValueResponse(exception);
            } catch (InstantiationException e) {
                throw new SerializationException("Cannot create instance.");
            } catch (IllegalAccessException e) {
                throw new SerializationException("Insufficient access rights to create new exception instance.");
            }
        }            
        // An ArrayValue is required, so zero is rejected.
        short returnValues = BinaryReader.readShort(input);
        if (returnValues == 0)
            throw new SerializationException("Invalid value for return value present.");
        UUID operationId = BinaryReader.readUuid(input);
		if (operationId.compareTo(UUID.fromString("14932e52-97e7-415a-a923-a7e677e2795a")) != 0)
            throw new SerializationException("Invalid operation contract ID.");
        int returnValuePlaceholder = input.read();
        if(returnValuePlaceholder == -1)
            return null;
        // The status is an object and must carry tag 30.
        if(returnValuePlaceholder != 30)
            throw new SerializationException("Invalid binary type");
        // Decoded by readUploadResponseContract with this call's serializer.
        return serializer.readUploadResponseContract(input);
	} finally {
		if (input != null)
			input.close();
	}
    }


/**
 * Same parameters and result type as getItem. Only the operation and parameter GUIDs differ, so
 * the server tells the two calls apart by GUID alone.
 */
@Override
public Chunk getItemDetails(Session2 session, UUID contentId, String versionId, String snapshotId, int offset, int limit, EmptyRecord current) 
        throws IOException{
    Channel2 channel = channelFactory.openChannel();
    OutputStream output = channel.openOutput();
	WalletObjectSerializer serializer = new WalletObjectSerializer(contract);
    try {
    BinaryWriter.writeByte(output, (byte) 1);
    BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("9a955101-b5db-4c4b-920c-e5a02333f516"));
    BinaryWriter.writeInt(output, contract.version);
    short namespaceLength = (short)serviceNamespace.getBytes("UTF-8").length;
    short serviceNameLength = (short)serviceName.getBytes("UTF-8").length;
    BinaryWriter.writeShort(output, namespaceLength);
    output.write(serviceNamespace.getBytes("UTF-8"));
    BinaryWriter.writeShort(output, serviceNameLength);
    output.write(serviceName.getBytes("UTF-8"));
    
    // This operation's GUID, compared with the echoed id further down.
    BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("76a99f96-049d-434f-9e80-c9838df54482"));
    int parametersCount = 0;
    if(session != null)
        ++parametersCount;
    // Example: nil contentId with versionId set gives no UUID block but one string block.
    if(contentId != null && contentId.compareTo(UUID.fromString("00000000-0000-0000-0000-000000000000")) != 0)
        ++parametersCount;
    if(versionId != null)
        ++parametersCount;
    if(snapshotId != null)
        ++parametersCount;
    if(offset != 0)
        ++parametersCount;
    if(limit != 0)
        ++parametersCount;
    if(current != null)
        ++parametersCount;
    BinaryWriter.writeShort(output, (short) parametersCount);
    if(session != null){
        BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("22d9552c-a145-4616-84fe-9a1a9ca166cf"));
		output.write(30);
		serializer.write(output, session);
    }
    if(contentId != null && contentId.compareTo(UUID.fromString("00000000-0000-0000-0000-000000000000")) != 0){
        BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("bc9cee48-0fb4-4997-8e35-526e5ec0ccc5"));
		output.write(24);
		BinaryWriter.writeUuid(output, contentId);
    }
    if(versionId != null){
        BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("e1674c60-4bc0-4a36-9273-4c5d2c1d19d9"));
		output.write(1);
		BinaryWriter.writeString(output, versionId);
    }
    if(snapshotId != null){
        BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("f425b27f-19c9-4ad1-a8fa-bbc21d826be1"));
		output.write(1);
		BinaryWriter.writeString(output, snapshotId);
    }
    // offset and limit follow the zero-means-absent rule.
    if(offset != 0){
        BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("7a5dc8de-9b2f-4342-be5f-6667e8dcd9df"));
		output.write(8);
		BinaryWriter.writeInt(output, offset);
    }
    if(limit != 0){
        BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("9f9dde75-2df5-4207-ae14-d75781b51e54"));
		output.write(8);
		BinaryWriter.writeInt(output, limit);
    }
    if(current != null){
        BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("7922e4dc-532e-40b4-bc04-b469baf3e3f5"));
		output.write(30);
		serializer.write(output, current);
    }
    } finally {
        output.close();
    }
    // read a response
    InputStream input = null;
    try
    {
        // Reply reading starts once the output is closed.
        input = channel.openInput();
        Byte protocolVersion = BinaryReader.readByte(input);
		if (protocolVersion != 1)
            throw new SerializationException("Invalid protocol version.");
        UUID contractId = BinaryReader.readUuid(input);
		if (contract.protocolId.compareTo(contractId) != 0)
            throw new SerializationException("Invalid service contract Id.");             
        int contractVersion = BinaryReader.readIntValue(input);
		if (contract.version != contractVersion)
            throw new SerializationException("Invalid service contract version");
        Byte isFaultPresent = BinaryReader.readByte(input);
        if(isFaultPresent != 0) {
            Byte faultExist = BinaryReader.readByte(input);
            if (faultExist == 0){
                throw new ServiceException("A service error occurred.");
                }
            UUID faultId = BinaryReader.readUuid(input); 
            if (!faultId.toString().equals("7a227d33-b221-46c2-859f-183995dceb47"))
                throw new SerializationException("Invalid Fault contract.");
            Class faultContract = TypeRegistry.getClassForId(faultId);
            int faultBinaryType = BinaryReader.readByte(input);
            if (faultBinaryType != 30)
                throw new SerializationException("Invalid binary type");
            try {
                Object exceptionInstance = faultContract.newInstance();
                if (!(exceptionInstance instanceof Header))
                    throw new SerializationException("Invalid fault contract instance.");
                Header exception = serializer.readServiceError(input, null);
                throw new ValueResponse(exception);
            } catch (InstantiationException e) {
                throw new SerializationException("Cannot create instance.");
            } catch (IllegalAccessException e) {
                throw new SerializationException("Insufficient access rights to create new exception instance.");
            }
        }            
        // A Chunk must follow, so a count of 0 is malformed.
        short returnValues = BinaryReader.readShort(input);
        if (returnValues == 0)
            throw new SerializationException("Invalid value for return value present.");
        UUID operationId = BinaryReader.readUuid(input);
		if (operationId.compareTo(UUID.fromString("76a99f96-049d-434f-9e80-c9838df54482")) != 0)
            throw new SerializationException("Invalid operation contract ID.");
        int returnValuePlaceholder = input.read();
        if(returnValuePlaceholder == -1)
            return null;
        if(returnValuePlaceholder != 30)
            throw new SerializationException("Invalid binary type");
        // The same decoder as the other Chunk-returning methods.
        return serializer.readNavigationItemContract(input);
	} finally {
		if (input != null)
			input.close();
	}
    }


/**
 * Sends only session and current and returns an ExtendedTransaction decoded by
 * readUserContractObject.
 */
@Override
public ExtendedTransaction getProfile(Session2 session, EmptyRecord current) 
        throws IOException{
    InputStream input = null;
    Channel2 channel = channelFactory.openChannel();
    OutputStream output = channel.openOutput();
	WalletObjectSerializer serializer = new WalletObjectSerializer(contract);
    try {
    BinaryWriter.writeByte(output, (byte) 1);
    BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("9a955101-b5db-4c4b-920c-e5a02333f516"));
    BinaryWriter.writeInt(output, contract.version);
    short namespaceLength = (short)serviceNamespace.getBytes("UTF-8").length;
    short serviceNameLength = (short)serviceName.getBytes("UTF-8").length;
    BinaryWriter.writeShort(output, namespaceLength);
    output.write(serviceNamespace.getBytes("UTF-8"));
    BinaryWriter.writeShort(output, serviceNameLength);
    output.write(serviceName.getBytes("UTF-8"));
    
    // Operation GUID, echoed and checked.
    BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("b20edb01-7c76-4874-a0e8-30c1ef807e62"));
    int parametersCount = 0;
    if(session != null)
        ++parametersCount;
    if(current != null)
        ++parametersCount;
    BinaryWriter.writeShort(output, (short) parametersCount);
    if(session != null){
        BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("46f9fe6f-bb61-4d7b-9437-2fa03d693cd2"));
		output.write(30);
		serializer.write(output, session);
    }
    if(current != null){
        BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("95356c96-2c8d-493a-8fe1-d40d2eab56fe"));
		output.write(30);
		serializer.write(output, current);
    }
    } finally {
        output.close();
    }
    // read a response
    try
    {
        // Opened only after the output is closed.
        input = channel.openInput();
        Byte protocolVersion = BinaryReader.readByte(input);
		if (protocolVersion != 1)
            throw new SerializationException("Invalid protocol version.");
        UUID contractId = BinaryReader.readUuid(input);
		if (contract.protocolId.compareTo(contractId) != 0)
            throw new SerializationException("Invalid service contract Id.");             
        int contractVersion = BinaryReader.readIntValue(input);
		if (contract.version != contractVersion)
            throw new SerializationException("Invalid service contract version");
        Byte isFaultPresent = BinaryReader.readByte(input);
        if(isFaultPresent != 0) {
            Byte faultExist = BinaryReader.readByte(input);
            if (faultExist == 0){
                throw new ServiceException("A service error occurred.");
                }
            UUID faultId = BinaryReader.readUuid(input); 
            if (!faultId.toString().equals("7a227d33-b221-46c2-859f-183995dceb47"))
                throw new SerializationException("Invalid Fault contract.");
            Class faultContract = TypeRegistry.getClassForId(faultId);
            int faultBinaryType = BinaryReader.readByte(input);
            if (faultBinaryType != 30)
                throw new SerializationException("Invalid binary type");
            try {
                Object exceptionInstance = faultContract.newInstance();
                if (!(exceptionInstance instanceof Header))
                    throw new SerializationException("Invalid fault contract instance.");
                Header exception = serializer.readServiceError(input, null);
                throw new ValueResponse(exception);
            } catch (InstantiationException e) {
                throw new SerializationException("Cannot create instance.");
            } catch (IllegalAccessException e) {
                throw new SerializationException("Insufficient access rights to create new exception instance.");
            }
        }            
        // A value is required, so zero is malformed.
        short returnValues = BinaryReader.readShort(input);
        if (returnValues == 0)
            throw new SerializationException("Invalid value for return value present.");
        UUID operationId = BinaryReader.readUuid(input);
		if (operationId.compareTo(UUID.fromString("b20edb01-7c76-4874-a0e8-30c1ef807e62")) != 0)
            throw new SerializationException("Invalid operation contract ID.");
        int returnValuePlaceholder = input.read();
        if(returnValuePlaceholder == -1)
            return null;
        if(returnValuePlaceholder != 30)
            throw new SerializationException("Invalid binary type");
        // Decodes the ExtendedTransaction. A stream ending at the tag has already returned null
        // above.
        return serializer.readUserContractObject(input);
	} finally {
		if (input != null)
			input.close();
	}
    }


/**
 * Same nine parameters and encoding as registerClientInstance, but with a different operation GUID
 * and no return value.
 */
@Override
public void updateClientInstance(Session2 session, String displayName, String instanceIdentifier, String pinHash, String publicKey, String signatureAlgorithm, String signatureAlgorithmVersion, BaseRecord deviceMetadata, EmptyRecord current) 
        throws IOException{
    Channel2 channel = channelFactory.openChannel();
    OutputStream output = channel.openOutput();
	WalletObjectSerializer serializer = new WalletObjectSerializer(contract);
    try {
    BinaryWriter.writeByte(output, (byte) 1);
    BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("9a955101-b5db-4c4b-920c-e5a02333f516"));
    BinaryWriter.writeInt(output, contract.version);
    short namespaceLength = (short)serviceNamespace.getBytes("UTF-8").length;
    short serviceNameLength = (short)serviceName.getBytes("UTF-8").length;
    BinaryWriter.writeShort(output, namespaceLength);
    output.write(serviceNamespace.getBytes("UTF-8"));
    BinaryWriter.writeShort(output, serviceNameLength);
    output.write(serviceName.getBytes("UTF-8"));
    
    // Every parameter GUID in this method differs from its counterpart in registerClientInstance.
    // Parameter GUIDs belong to one operation and are not shared.
    BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("a4535fcd-f3bd-45bf-9ac3-c739f9d0a3f9"));
    // Example: only session and publicKey set give a count of 2.
    int parametersCount = 0;
    if(session != null)
        ++parametersCount;
    if(displayName != null)
        ++parametersCount;
    if(instanceIdentifier != null)
        ++parametersCount;
    if(pinHash != null)
        ++parametersCount;
    if(publicKey != null)
        ++parametersCount;
    if(signatureAlgorithm != null)
        ++parametersCount;
    if(signatureAlgorithmVersion != null)
        ++parametersCount;
    if(deviceMetadata != null)
        ++parametersCount;
    if(current != null)
        ++parametersCount;
    BinaryWriter.writeShort(output, (short) parametersCount);
    if(session != null){
        BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("31a2a88f-5948-4c18-a841-7180fc83cd07"));
		output.write(30);
		serializer.write(output, session);
    }
    // String parameters are tagged 1, and a null one is simply not sent, so the server cannot tell
    // "clear" from "leave unchanged" by this frame.
    if(displayName != null){
        BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("d118abd5-d89f-4d63-8780-63c55c207b2d"));
		output.write(1);
		BinaryWriter.writeString(output, displayName);
    }
    if(instanceIdentifier != null){
        BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("ce8b0a01-6dce-4e93-93a2-a8a5dc65208c"));
		output.write(1);
		BinaryWriter.writeString(output, instanceIdentifier);
    }
    if(pinHash != null){
        BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("69d17bbb-91c4-4657-b732-c7f225756858"));
		output.write(1);
		BinaryWriter.writeString(output, pinHash);
    }
    if(publicKey != null){
        BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("d2b61590-c309-4bb2-a31d-75f1bca261af"));
		output.write(1);
		BinaryWriter.writeString(output, publicKey);
    }
    if(signatureAlgorithm != null){
        BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("acc244ce-e06b-42bd-ad12-c00befe1dbd5"));
		output.write(1);
		BinaryWriter.writeString(output, signatureAlgorithm);
    }
    if(signatureAlgorithmVersion != null){
        BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("ab4e3c7c-e322-4519-8f18-d7bc3a8d7eae"));
		output.write(1);
		BinaryWriter.writeString(output, signatureAlgorithmVersion);
    }
    // Object parameter written through the serializer with tag 30.
    if(deviceMetadata != null){
        BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("e7e13224-e419-40b5-aa85-80c17e70321a"));
		output.write(30);
		serializer.write(output, deviceMetadata);
    }
    if(current != null){
        BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("f8175b39-f7db-48a9-afc2-749efbb4d5bd"));
		output.write(30);
		serializer.write(output, current);
    }
    } finally {
        output.close();
    }
    // read a response
    InputStream input = null;
    try
    {
        // Opened after the output has been closed.
        input = channel.openInput();
        Byte protocolVersion = BinaryReader.readByte(input);
		if (protocolVersion != 1)
            throw new SerializationException("Invalid protocol version.");
        UUID contractId = BinaryReader.readUuid(input);
		if (contract.protocolId.compareTo(contractId) != 0)
            throw new SerializationException("Invalid service contract Id.");             
        int contractVersion = BinaryReader.readIntValue(input);
		if (contract.version != contractVersion)
            throw new SerializationException("Invalid service contract version");
        Byte isFaultPresent = BinaryReader.readByte(input);
        if(isFaultPresent != 0) {
            Byte faultExist = BinaryReader.readByte(input);
            if (faultExist == 0){
                throw new ServiceException("A service error occurred.");
                }
            UUID faultId = BinaryReader.readUuid(input); 
            if (!faultId.toString().equals("7a227d33-b221-46c2-859f-183995dceb47"))
                throw new SerializationException("Invalid Fault contract.");
            Class faultContract = TypeRegistry.getClassForId(faultId);
            int faultBinaryType = BinaryReader.readByte(input);
            if (faultBinaryType != 30)
                throw new SerializationException("Invalid binary type");
            try {
                Object exceptionInstance = faultContract.newInstance();
                if (!(exceptionInstance instanceof Header))
                    throw new SerializationException("Invalid fault contract instance.");
                Header exception = serializer.readServiceError(input, null);
                throw new ValueResponse(exception);
            } catch (InstantiationException e) {
                throw new SerializationException("Cannot create instance.");
            } catch (IllegalAccessException e) {
                throw new SerializationException("Insufficient access rights to create new exception instance.");
            }
        }            
        // Any return value is consumed by readValue and discarded.
        short returnValues = BinaryReader.readShort(input);
        if (returnValues != 0)
            BinaryReader.readValue(input);
	} finally {
		if (input != null)
			input.close();
	}
    }


/**
 * Void: removes by content id with an optional int offset.
 */
@Override
public void removeItem(Session2 session, UUID contentId, int offset, EmptyRecord current) 
        throws IOException{
    InputStream input = null;
    Channel2 channel = channelFactory.openChannel();
    OutputStream output = channel.openOutput();
	WalletObjectSerializer serializer = new WalletObjectSerializer(contract);
    try {
    BinaryWriter.writeByte(output, (byte) 1);
    BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("9a955101-b5db-4c4b-920c-e5a02333f516"));
    BinaryWriter.writeInt(output, contract.version);
    short namespaceLength = (short)serviceNamespace.getBytes("UTF-8").length;
    short serviceNameLength = (short)serviceName.getBytes("UTF-8").length;
    BinaryWriter.writeShort(output, namespaceLength);
    output.write(serviceNamespace.getBytes("UTF-8"));
    BinaryWriter.writeShort(output, serviceNameLength);
    output.write(serviceName.getBytes("UTF-8"));
    
    // Operation GUID for the removal.
    BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("71256e65-eea9-4a89-aa6c-e6c0315e7d33"));
    int parametersCount = 0;
    if(session != null)
        ++parametersCount;
    if(contentId != null && contentId.compareTo(UUID.fromString("00000000-0000-0000-0000-000000000000")) != 0)
        ++parametersCount;
    // offset 0 is left out, the same rule as for the paging ints elsewhere.
    if(offset != 0)
        ++parametersCount;
    if(current != null)
        ++parametersCount;
    BinaryWriter.writeShort(output, (short) parametersCount);
    if(session != null){
        BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("339d3013-5b74-4df2-b4f2-096fd3c145ac"));
		output.write(30);
		serializer.write(output, session);
    }
    // A nil contentId is not sent. The request then identifies nothing by id.
    if(contentId != null && contentId.compareTo(UUID.fromString("00000000-0000-0000-0000-000000000000")) != 0){
        BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("d6671def-bd2f-4cbc-913e-1e4d9a99b893"));
		output.write(24);
		BinaryWriter.writeUuid(output, contentId);
    }
    if(offset != 0){
        BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("495fcb66-c797-4ac8-8960-912eb6ccea57"));
		output.write(8);
		BinaryWriter.writeInt(output, offset);
    }
    if(current != null){
        BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("5ea9f430-3782-4084-8449-d09c935e6fa2"));
		output.write(30);
		serializer.write(output, current);
    }
    } finally {
        output.close();
    }
    // read a response
    try
    {
        // Opened after the request stream is closed.
        input = channel.openInput();
        Byte protocolVersion = BinaryReader.readByte(input);
		if (protocolVersion != 1)
            throw new SerializationException("Invalid protocol version.");
        UUID contractId = BinaryReader.readUuid(input);
		if (contract.protocolId.compareTo(contractId) != 0)
            throw new SerializationException("Invalid service contract Id.");             
        int contractVersion = BinaryReader.readIntValue(input);
		if (contract.version != contractVersion)
            throw new SerializationException("Invalid service contract version");
        Byte isFaultPresent = BinaryReader.readByte(input);
        if(isFaultPresent != 0) {
            Byte faultExist = BinaryReader.readByte(input);
            if (faultExist == 0){
                throw new ServiceException("A service error occurred.");
                }
            UUID faultId = BinaryReader.readUuid(input); 
            if (!faultId.toString().equals("7a227d33-b221-46c2-859f-183995dceb47"))
                throw new SerializationException("Invalid Fault contract.");
            Class faultContract = TypeRegistry.getClassForId(faultId);
            int faultBinaryType = BinaryReader.readByte(input);
            if (faultBinaryType != 30)
                throw new SerializationException("Invalid binary type");
            try {
                Object exceptionInstance = faultContract.newInstance();
                if (!(exceptionInstance instanceof Header))
                    throw new SerializationException("Invalid fault contract instance.");
                Header exception = serializer.readServiceError(input, null);
                throw new ValueResponse(exception);
            } catch (InstantiationException e) {
                throw new SerializationException("Cannot create instance.");
            } catch (IllegalAccessException e) {
                throw new SerializationException("Insufficient access rights to create new exception instance.");
            }
        }            
        // A non-zero count triggers a read whose result is dropped.
        short returnValues = BinaryReader.readShort(input);
        if (returnValues != 0)
            BinaryReader.readValue(input);
	} finally {
		if (input != null)
			input.close();
	}
    }


/**
 * Sends an array of profile ids and returns an OwnedValue array, each element decoded by
 * readVirtualPaymentCardContract.
 */
@Override
public OwnedValue[] getProfiles(Session2 session, UUID[] profileIds, EmptyRecord current) 
        throws IOException{
    InputStream input = null;
    // Remains null unless the reply holds a non-null array.
    OwnedValue[] results = null;
    Channel2 channel = channelFactory.openChannel();
    OutputStream output = channel.openOutput();
	WalletObjectSerializer serializer = new WalletObjectSerializer(contract);
    try {
    BinaryWriter.writeByte(output, (byte) 1);
    BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("9a955101-b5db-4c4b-920c-e5a02333f516"));
    BinaryWriter.writeInt(output, contract.version);
    short namespaceLength = (short)serviceNamespace.getBytes("UTF-8").length;
    short serviceNameLength = (short)serviceName.getBytes("UTF-8").length;
    BinaryWriter.writeShort(output, namespaceLength);
    output.write(serviceNamespace.getBytes("UTF-8"));
    BinaryWriter.writeShort(output, serviceNameLength);
    output.write(serviceName.getBytes("UTF-8"));
    
    // Operation GUID for this fetch.
    BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("ef058285-b426-46a8-b6a7-6f4a74c6ecd5"));
    int parametersCount = 0;
    if(session != null)
        ++parametersCount;
    if(profileIds != null)
        ++parametersCount;
    if(current != null)
        ++parametersCount;
    BinaryWriter.writeShort(output, (short) parametersCount);
    if(session != null){
        BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("a2d449fa-0c6e-44a7-9920-649fb7168125"));
		output.write(30);
		serializer.write(output, session);
    }
    // The same UUID-array layout as getSessions: 26, 1, count, 24, then each UUID.
    if(profileIds != null){
        BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("33120d88-f135-4459-8bca-fb51d0f1b5f4"));
		output.write(26);
		output.write(1);
	    BinaryWriter.writeInt(output, profileIds.length);
		output.write(24);
	    for(int i = 0; i < profileIds.length; ++i)
	        BinaryWriter.writeUuid(output, profileIds[i]);
    }
    if(current != null){
        BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("3e5e17f1-9ef3-4edb-9d00-6d72d2bfd721"));
		output.write(30);
		serializer.write(output, current);
    }
    } finally {
        output.close();
    }
    // read a response
    try
    {
        // Reading starts after the request has been closed.
        input = channel.openInput();
        Byte protocolVersion = BinaryReader.readByte(input);
		if (protocolVersion != 1)
            throw new SerializationException("Invalid protocol version.");
        UUID contractId = BinaryReader.readUuid(input);
		if (contract.protocolId.compareTo(contractId) != 0)
            throw new SerializationException("Invalid service contract Id.");             
        int contractVersion = BinaryReader.readIntValue(input);
		if (contract.version != contractVersion)
            throw new SerializationException("Invalid service contract version");
        Byte isFaultPresent = BinaryReader.readByte(input);
        if(isFaultPresent != 0) {
            Byte faultExist = BinaryReader.readByte(input);
            if (faultExist == 0){
                throw new ServiceException("A service error occurred.");
                }
            UUID faultId = BinaryReader.readUuid(input); 
            if (!faultId.toString().equals("7a227d33-b221-46c2-859f-183995dceb47"))
                throw new SerializationException("Invalid Fault contract.");
            Class faultContract = TypeRegistry.getClassForId(faultId);
            int faultBinaryType = BinaryReader.readByte(input);
            if (faultBinaryType != 30)
                throw new SerializationException("Invalid binary type");
            try {
                Object exceptionInstance = faultContract.newInstance();
                if (!(exceptionInstance instanceof Header))
                    throw new SerializationException("Invalid fault contract instance.");
                Header exception = serializer.readServiceError(input, null);
                throw new ValueResponse(exception);
            } catch (InstantiationException e) {
                throw new SerializationException("Cannot create instance.");
            } catch (IllegalAccessException e) {
                throw new SerializationException("Insufficient access rights to create new exception instance.");
            }
        }            
        // Zero is rejected because an array section is expected.
        short returnValues = BinaryReader.readShort(input);
        if (returnValues == 0)
            throw new SerializationException("Invalid value for return value present.");
        UUID operationId = BinaryReader.readUuid(input);
		if (operationId.compareTo(UUID.fromString("ef058285-b426-46a8-b6a7-6f4a74c6ecd5")) != 0)
            throw new SerializationException("Invalid operation contract ID.");
        int returnValuePlaceholder = input.read();
        if(returnValuePlaceholder == -1)
            return null;
        // The result must be an array, tag 26.
        if(returnValuePlaceholder != 26)
            throw new SerializationException("Invalid binary type");
        // A zero marker gives a null result instead of an empty array.
        if((byte)input.read() != 0){
            // Four unsigned bytes narrowed to int. An overflowing length turns negative and is
            // rejected below.
            int arrayLength = BinaryReader.readUnsigned(input, 4).intValue();
            if((byte)input.read() != 30)
                throw new SerializationException("Property type is not valid for " + "com.jaldalor.wallet.user.client.service.jaldalor.wallet.clientserviceinterface.datatransportobjects.mobile".concat(".").concat("VirtualPaymentCardContainerDownloadResult") + "[]" + ".");
            if (arrayLength < 0)
                throw new SerializationException("Invalid array length.");
            List<OwnedValue> items = new ArrayList<OwnedValue>();
            for(int i = 0; i < arrayLength; ++i)
                items.add(serializer.readVirtualPaymentCardContract(input));
            results = items.toArray(new OwnedValue[items.size()]);
        } else
            results = null;
        return results;
	} finally {
		if (input != null)
			input.close();
	}
    }


/**
 * Sends a criteria map like findEntries and returns an IndexedId array decoded the same way. Only
 * the GUIDs differ.
 */
@Override
public IndexedId[] findMatching(Session2 session, Map attachmentCriteria, EmptyRecord current) 
        throws IOException{
    InputStream input = null;
    IndexedId[] results = null;
    Channel2 channel = channelFactory.openChannel();
    OutputStream output = channel.openOutput();
	WalletObjectSerializer serializer = new WalletObjectSerializer(contract);
    try {
    BinaryWriter.writeByte(output, (byte) 1);
    BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("9a955101-b5db-4c4b-920c-e5a02333f516"));
    BinaryWriter.writeInt(output, contract.version);
    short namespaceLength = (short)serviceNamespace.getBytes("UTF-8").length;
    short serviceNameLength = (short)serviceName.getBytes("UTF-8").length;
    BinaryWriter.writeShort(output, namespaceLength);
    output.write(serviceNamespace.getBytes("UTF-8"));
    BinaryWriter.writeShort(output, serviceNameLength);
    output.write(serviceName.getBytes("UTF-8"));
    
    // Operation GUID distinguishing this query from the other map-based ones.
    BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("f6a264a8-2a83-4219-9b27-3a16f2d095b9"));
    int parametersCount = 0;
    if(session != null)
        ++parametersCount;
    if(attachmentCriteria != null)
        ++parametersCount;
    if(current != null)
        ++parametersCount;
    BinaryWriter.writeShort(output, (short) parametersCount);
    if(session != null){
        BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("f3ae1659-7f48-417a-b167-c6d9ef4abde6"));
		output.write(30);
		serializer.write(output, session);
    }
    // Same map layout as findEntries: 28, 1, size, 24, 8, then key-value pairs. The size comes
    // from the map, so it matches the number of pairs written.
    if(attachmentCriteria != null){
        BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("0f0f6e64-7397-4252-82e3-aa63e09203b2"));
		output.write(28);
		output.write(1);
	    BinaryWriter.writeInt(output, attachmentCriteria.size());
        output.write(24);
		output.write(8);
        UUID key= null;
        Integer value = null;
        // Keys must be UUID and values Integer. Any other type makes the cast throw partway
        // through the request.
        for(Map.Entry entry : (Set<Map.Entry>) attachmentCriteria.entrySet()) {
		    key = (UUID) entry.getKey();
            value = (Integer) entry.getValue();
            BinaryWriter.writeUuid(output, key);
            BinaryWriter.writeInt(output, value.intValue());
        }
    }
    if(current != null){
        BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("bc8047e9-38b4-4992-83c3-37d6f56dcc99"));
		output.write(30);
		serializer.write(output, current);
    }
    } finally {
        output.close();
    }
    // read a response
    try
    {
        // Opened only after the output is closed.
        input = channel.openInput();
        Byte protocolVersion = BinaryReader.readByte(input);
		if (protocolVersion != 1)
            throw new SerializationException("Invalid protocol version.");
        UUID contractId = BinaryReader.readUuid(input);
		if (contract.protocolId.compareTo(contractId) != 0)
            throw new SerializationException("Invalid service contract Id.");             
        int contractVersion = BinaryReader.readIntValue(input);
		if (contract.version != contractVersion)
            throw new SerializationException("Invalid service contract version");
        Byte isFaultPresent = BinaryReader.readByte(input);
        if(isFaultPresent != 0) {
            Byte faultExist = BinaryReader.readByte(input);
            if (faultExist == 0){
                throw new ServiceException("A service error occurred.");
                }
            UUID faultId = BinaryReader.readUuid(input); 
            if (!faultId.toString().equals("7a227d33-b221-46c2-859f-183995dceb47"))
                throw new SerializationException("Invalid Fault contract.");
            Class faultContract = TypeRegistry.getClassForId(faultId);
            int faultBinaryType = BinaryReader.readByte(input);
            if (faultBinaryType != 30)
                throw new SerializationException("Invalid binary type");
            try {
                Object exceptionInstance = faultContract.newInstance();
                if (!(exceptionInstance instanceof Header))
                    throw new SerializationException("Invalid fault contract instance.");
                Header exception = serializer.readServiceError(input, null);
                throw new ValueResponse(exception);
            } catch (InstantiationException e) {
                throw new SerializationException("Cannot create instance.");
            } catch (IllegalAccessException e) {
                throw new SerializationException("Insufficient access rights to create new exception instance.");
            }
        }            
        // An array section is required, so zero is rejected.
        short returnValues = BinaryReader.readShort(input);
        if (returnValues == 0)
            throw new SerializationException("Invalid value for return value present.");
        UUID operationId = BinaryReader.readUuid(input);
		if (operationId.compareTo(UUID.fromString("f6a264a8-2a83-4219-9b27-3a16f2d095b9")) != 0)
            throw new SerializationException("Invalid operation contract ID.");
        int returnValuePlaceholder = input.read();
        if(returnValuePlaceholder == -1)
            return null;
        if(returnValuePlaceholder != 26)
            throw new SerializationException("Invalid binary type");
        // A zero byte means a null result.
        if((byte)input.read() != 0){
            int arrayLength = BinaryReader.readUnsigned(input, 4).intValue();
            if((byte)input.read() != 30)
                throw new SerializationException("Property type is not valid for " + "com.jaldalor.wallet.user.client.service.jaldalor.wallet.clientserviceinterface.datatransportobjects.mobile".concat(".").concat("WalletObjectStatusResult") + "[]" + ".");
            if (arrayLength < 0)
                throw new SerializationException("Invalid array length.");
            List<IndexedId> items = new ArrayList<IndexedId>();
            for(int i = 0; i < arrayLength; ++i)
                items.add(serializer.readOperationResult(input));
            results = items.toArray(new IndexedId[items.size()]);
        } else
            results = null;
        return results;
	} finally {
		if (input != null)
			input.close();
	}
    }


/**
 * Same parameters and result type as getItem under its own operation GUID. Returns a Chunk, or
 * null at end of stream.
 */
@Override
public Chunk getItemSummary(Session2 session, UUID contentId, String versionId, String snapshotId, int offset, int limit, EmptyRecord current) 
        throws IOException{
    InputStream input = null;
    Channel2 channel = channelFactory.openChannel();
    OutputStream output = channel.openOutput();
	WalletObjectSerializer serializer = new WalletObjectSerializer(contract);
    try {
    BinaryWriter.writeByte(output, (byte) 1);
    BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("9a955101-b5db-4c4b-920c-e5a02333f516"));
    BinaryWriter.writeInt(output, contract.version);
    short namespaceLength = (short)serviceNamespace.getBytes("UTF-8").length;
    short serviceNameLength = (short)serviceName.getBytes("UTF-8").length;
    BinaryWriter.writeShort(output, namespaceLength);
    output.write(serviceNamespace.getBytes("UTF-8"));
    BinaryWriter.writeShort(output, serviceNameLength);
    output.write(serviceName.getBytes("UTF-8"));
    
    // Operation GUID for this variant.
    BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("2a146394-d73f-4086-aa9d-a323491bcaac"));
    int parametersCount = 0;
    if(session != null)
        ++parametersCount;
    // A null or nil contentId leaves the UUID block out.
    if(contentId != null && contentId.compareTo(UUID.fromString("00000000-0000-0000-0000-000000000000")) != 0)
        ++parametersCount;
    if(versionId != null)
        ++parametersCount;
    if(snapshotId != null)
        ++parametersCount;
    // A zero offset or limit is not sent.
    if(offset != 0)
        ++parametersCount;
    if(limit != 0)
        ++parametersCount;
    if(current != null)
        ++parametersCount;
    BinaryWriter.writeShort(output, (short) parametersCount);
    if(session != null){
        BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("4ef0cb77-e3e6-4984-a43c-8cc72e87df95"));
		output.write(30);
		serializer.write(output, session);
    }
    if(contentId != null && contentId.compareTo(UUID.fromString("00000000-0000-0000-0000-000000000000")) != 0){
        BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("4a3e1977-490b-42bb-94c7-29f16e068d77"));
		output.write(24);
		BinaryWriter.writeUuid(output, contentId);
    }
    if(versionId != null){
        BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("0f4ab13b-6b1f-400f-a8ad-6bd453f75faa"));
		output.write(1);
		BinaryWriter.writeString(output, versionId);
    }
    if(snapshotId != null){
        BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("464ddc09-eed4-4762-8dd1-b422afc03388"));
		output.write(1);
		BinaryWriter.writeString(output, snapshotId);
    }
    if(offset != 0){
        BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("908f1dcc-4b53-471e-ae69-cd517009f28b"));
		output.write(8);
		BinaryWriter.writeInt(output, offset);
    }
    if(limit != 0){
        BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("d43baafa-06f0-403e-b36f-ef1aa7eb4192"));
		output.write(8);
		BinaryWriter.writeInt(output, limit);
    }
    if(current != null){
        BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("746f5f41-47e9-47bc-8117-a3cc85f3ed0f"));
		output.write(30);
		serializer.write(output, current);
    }
    } finally {
        output.close();
    }
    // read a response
    try
    {
        // Reading starts after the request has been closed.
        input = channel.openInput();
        Byte protocolVersion = BinaryReader.readByte(input);
		if (protocolVersion != 1)
            throw new SerializationException("Invalid protocol version.");
        UUID contractId = BinaryReader.readUuid(input);
		if (contract.protocolId.compareTo(contractId) != 0)
            throw new SerializationException("Invalid service contract Id.");             
        int contractVersion = BinaryReader.readIntValue(input);
		if (contract.version != contractVersion)
            throw new SerializationException("Invalid service contract version");
        Byte isFaultPresent = BinaryReader.readByte(input);
        if(isFaultPresent != 0) {
            Byte faultExist = BinaryReader.readByte(input);
            if (faultExist == 0){
                throw new ServiceException("A service error occurred.");
                }
            UUID faultId = BinaryReader.readUuid(input); 
            if (!faultId.toString().equals("7a227d33-b221-46c2-859f-183995dceb47"))
                throw new SerializationException("Invalid Fault contract.");
            Class faultContract = TypeRegistry.getClassForId(faultId);
            int faultBinaryType = BinaryReader.readByte(input);
            if (faultBinaryType != 30)
                throw new SerializationException("Invalid binary type");
            try {
                Object exceptionInstance = faultContract.newInstance();
                if (!(exceptionInstance instanceof Header))
                    throw new SerializationException("Invalid fault contract instance.");
                Header exception = serializer.readServiceError(input, null);
                throw new ValueResponse(exception);
            } catch (InstantiationException e) {
                throw new SerializationException("Cannot create instance.");
            } catch (IllegalAccessException e) {
                throw new SerializationException("Insufficient access rights to create new exception instance.");
            }
        }            
        // A Chunk is required, so zero is malformed.
        short returnValues = BinaryReader.readShort(input);
        if (returnValues == 0)
            throw new SerializationException("Invalid value for return value present.");
        UUID operationId = BinaryReader.readUuid(input);
		if (operationId.compareTo(UUID.fromString("2a146394-d73f-4086-aa9d-a323491bcaac")) != 0)
            throw new SerializationException("Invalid operation contract ID.");
        int returnValuePlaceholder = input.read();
        if(returnValuePlaceholder == -1)
            return null;
        if(returnValuePlaceholder != 30)
            throw new SerializationException("Invalid binary type");
        // Decoded like the other Chunk results.
        return serializer.readNavigationItemContract(input);
	} finally {
		if (input != null)
			input.close();
	}
    }


/**
 * Sends only session and current and returns a Summary decoded by readPasswordPolicyContract.
 */
@Override
public Summary getUserInfo(Session2 session, EmptyRecord current) 
        throws IOException{
    InputStream input = null;
    Channel2 channel = channelFactory.openChannel();
    OutputStream output = channel.openOutput();
	WalletObjectSerializer serializer = new WalletObjectSerializer(contract);
    try {
    BinaryWriter.writeByte(output, (byte) 1);
    BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("9a955101-b5db-4c4b-920c-e5a02333f516"));
    BinaryWriter.writeInt(output, contract.version);
    short namespaceLength = (short)serviceNamespace.getBytes("UTF-8").length;
    short serviceNameLength = (short)serviceName.getBytes("UTF-8").length;
    BinaryWriter.writeShort(output, namespaceLength);
    output.write(serviceNamespace.getBytes("UTF-8"));
    BinaryWriter.writeShort(output, serviceNameLength);
    output.write(serviceName.getBytes("UTF-8"));
    
    // Operation GUID, echoed and checked.
    BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("c225bd4b-fe3d-4c64-93ab-126310af1846"));
    int parametersCount = 0;
    if(session != null)
        ++parametersCount;
    if(current != null)
        ++parametersCount;
    BinaryWriter.writeShort(output, (short) parametersCount);
    if(session != null){
        BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("2d1fc50a-a0d6-44ba-8034-40ba22ad4764"));
		output.write(30);
		serializer.write(output, session);
    }
    if(current != null){
        BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("d93830de-e96b-4ce8-a609-7ff8ba7762f2"));
		output.write(30);
		serializer.write(output, current);
    }
    } finally {
        output.close();
    }
    // read a response
    try
    {
        // Opened after the output has been closed.
        input = channel.openInput();
        Byte protocolVersion = BinaryReader.readByte(input);
		if (protocolVersion != 1)
            throw new SerializationException("Invalid protocol version.");
        UUID contractId = BinaryReader.readUuid(input);
		if (contract.protocolId.compareTo(contractId) != 0)
            throw new SerializationException("Invalid service contract Id.");             
        int contractVersion = BinaryReader.readIntValue(input);
		if (contract.version != contractVersion)
            throw new SerializationException("Invalid service contract version");
        Byte isFaultPresent = BinaryReader.readByte(input);
        if(isFaultPresent != 0) {
            Byte faultExist = BinaryReader.readByte(input);
            if (faultExist == 0){
                throw new ServiceException("A service error occurred.");
                }
            UUID faultId = BinaryReader.readUuid(input); 
            if (!faultId.toString().equals("7a227d33-b221-46c2-859f-183995dceb47"))
                throw new SerializationException("Invalid Fault contract.");
            Class faultContract = TypeRegistry.getClassForId(faultId);
            int faultBinaryType = BinaryReader.readByte(input);
            if (faultBinaryType != 30)
                throw new SerializationException("Invalid binary type");
            try {
                Object exceptionInstance = faultContract.newInstance();
                if (!(exceptionInstance instanceof Header))
                    throw new SerializationException("Invalid fault contract instance.");
                Header exception = serializer.readServiceError(input, null);
                throw new ValueResponse(exception);
            } catch (InstantiationException e) {
                throw new SerializationException("Cannot create instance.");
            } catch (IllegalAccessException e) {
                throw new SerializationException("Insufficient access rights to create new exception instance.");
            }
        }            
        // A Summary is required, so a zero count is malformed.
        short returnValues = BinaryReader.readShort(input);
        if (returnValues == 0)
            throw new SerializationException("Invalid value for return value present.");
        UUID operationId = BinaryReader.readUuid(input);
		if (operationId.compareTo(UUID.fromString("c225bd4b-fe3d-4c64-93ab-126310af1846")) != 0)
            throw new SerializationException("Invalid operation contract ID.");
        int returnValuePlaceholder = input.read();
        if(returnValuePlaceholder == -1)
            return null;
        if(returnValuePlaceholder != 30)
            throw new SerializationException("Invalid binary type");
        // Decodes the Summary with this call's serializer.
        return serializer.readPasswordPolicyContract(input);
	} finally {
		if (input != null)
			input.close();
	}
    }


/**
 * Sends an array of content ids and returns an IndexedValue array, each element decoded by
 * readNavigationItemFields.
 */
@Override
public IndexedValue[] getItems(Session2 session, UUID[] contentIds, EmptyRecord current) 
        throws IOException{
    InputStream input = null;
    // null unless the reply carries a non-null array.
    IndexedValue[] results = null;
    Channel2 channel = channelFactory.openChannel();
    OutputStream output = channel.openOutput();
	WalletObjectSerializer serializer = new WalletObjectSerializer(contract);
    try {
    BinaryWriter.writeByte(output, (byte) 1);
    BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("9a955101-b5db-4c4b-920c-e5a02333f516"));
    BinaryWriter.writeInt(output, contract.version);
    short namespaceLength = (short)serviceNamespace.getBytes("UTF-8").length;
    short serviceNameLength = (short)serviceName.getBytes("UTF-8").length;
    BinaryWriter.writeShort(output, namespaceLength);
    output.write(serviceNamespace.getBytes("UTF-8"));
    BinaryWriter.writeShort(output, serviceNameLength);
    output.write(serviceName.getBytes("UTF-8"));
    
    // Operation GUID for this batch fetch.
    BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("77e9bdbd-9a42-4f20-8555-e24529c7da84"));
    int parametersCount = 0;
    if(session != null)
        ++parametersCount;
    if(contentIds != null)
        ++parametersCount;
    if(current != null)
        ++parametersCount;
    BinaryWriter.writeShort(output, (short) parametersCount);
    if(session != null){
        BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("fcb2776f-00e1-4388-afa3-0f05b14c7929"));
		output.write(30);
		serializer.write(output, session);
    }
    // UUID array: 26, 1, count, element tag 24, then each id in index order.
    if(contentIds != null){
        BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("bee1035e-d3e1-41d5-96d3-ca0bdd1d8b3d"));
		output.write(26);
		output.write(1);
	    BinaryWriter.writeInt(output, contentIds.length);
		output.write(24);
	    for(int i = 0; i < contentIds.length; ++i)
	        BinaryWriter.writeUuid(output, contentIds[i]);
    }
    if(current != null){
        BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("045d3b77-5072-408b-939e-5b8c8aae11d1"));
		output.write(30);
		serializer.write(output, current);
    }
    } finally {
        output.close();
    }
    // read a response
    try
    {
        // Reading begins after the request is closed.
        input = channel.openInput();
        Byte protocolVersion = BinaryReader.readByte(input);
		if (protocolVersion != 1)
            throw new SerializationException("Invalid protocol version.");
        UUID contractId = BinaryReader.readUuid(input);
		if (contract.protocolId.compareTo(contractId) != 0)
            throw new SerializationException("Invalid service contract Id.");             
        int contractVersion = BinaryReader.readIntValue(input);
		if (contract.version != contractVersion)
            throw new SerializationException("Invalid service contract version");
        Byte isFaultPresent = BinaryReader.readByte(input);
        if(isFaultPresent != 0) {
            Byte faultExist = BinaryReader.readByte(input);
            if (faultExist == 0){
                throw new ServiceException("A service error occurred.");
                }
            UUID faultId = BinaryReader.readUuid(input); 
            if (!faultId.toString().equals("7a227d33-b221-46c2-859f-183995dceb47"))
                throw new SerializationException("Invalid Fault contract.");
            Class faultContract = TypeRegistry.getClassForId(faultId);
            int faultBinaryType = BinaryReader.readByte(input);
            if (faultBinaryType != 30)
                throw new SerializationException("Invalid binary type");
            try {
                Object exceptionInstance = faultContract.newInstance();
                if (!(exceptionInstance instanceof Header))
                    throw new SerializationException("Invalid fault contract instance.");
                Header exception = serializer.readServiceError(input, null);
                throw new ValueResponse(exception);
            } catch (InstantiationException e) {
                throw new SerializationException("Cannot create instance.");
            } catch (IllegalAccessException e) {
                throw new SerializationException("Insufficient access rights to create new exception instance.");
            }
        }            
        // Zero is rejected because an array section is expected.
        short returnValues = BinaryReader.readShort(input);
        if (returnValues == 0)
            throw new SerializationException("Invalid value for return value present.");
        UUID operationId = BinaryReader.readUuid(input);
		if (operationId.compareTo(UUID.fromString("77e9bdbd-9a42-4f20-8555-e24529c7da84")) != 0)
            throw new SerializationException("Invalid operation contract ID.");
        int returnValuePlaceholder = input.read();
        if(returnValuePlaceholder == -1)
            return null;
        if(returnValuePlaceholder != 26)
            throw new SerializationException("Invalid binary type");
        // A zero marker yields a null result.
        if((byte)input.read() != 0){
            // The narrowed length can be negative for values at or above 2147483648, and the check
            // below rejects that.
            int arrayLength = BinaryReader.readUnsigned(input, 4).intValue();
            if((byte)input.read() != 30)
                throw new SerializationException("Property type is not valid for " + "com.jaldalor.wallet.user.client.service.jaldalor.wallet.clientserviceinterface.datatransportobjects.mobile".concat(".").concat("NavigationItemDownloadResult") + "[]" + ".");
            if (arrayLength < 0)
                throw new SerializationException("Invalid array length.");
            List<IndexedValue> items = new ArrayList<IndexedValue>();
            for(int i = 0; i < arrayLength; ++i)
                items.add(serializer.readNavigationItemFields(input));
            results = items.toArray(new IndexedValue[items.size()]);
        } else
            results = null;
        return results;
	} finally {
		if (input != null)
			input.close();
	}
    }


/**
 * Sends a criteria map and returns an IndexedId array decoded like findEntries. Only the GUIDs
 * differ.
 */
@Override
public IndexedId[] countEntries(Session2 session, Map attachmentCriteria, EmptyRecord current) 
        throws IOException{
    InputStream input = null;
    IndexedId[] results = null;
    Channel2 channel = channelFactory.openChannel();
    OutputStream output = channel.openOutput();
	WalletObjectSerializer serializer = new WalletObjectSerializer(contract);
    try {
    BinaryWriter.writeByte(output, (byte) 1);
    BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("9a955101-b5db-4c4b-920c-e5a02333f516"));
    BinaryWriter.writeInt(output, contract.version);
    short namespaceLength = (short)serviceNamespace.getBytes("UTF-8").length;
    short serviceNameLength = (short)serviceName.getBytes("UTF-8").length;
    BinaryWriter.writeShort(output, namespaceLength);
    output.write(serviceNamespace.getBytes("UTF-8"));
    BinaryWriter.writeShort(output, serviceNameLength);
    output.write(serviceName.getBytes("UTF-8"));
    
    // Operation GUID separating this call from the other map queries.
    BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("a8725e47-72fb-484e-b605-63a42564ecd1"));
    int parametersCount = 0;
    if(session != null)
        ++parametersCount;
    if(attachmentCriteria != null)
        ++parametersCount;
    if(current != null)
        ++parametersCount;
    BinaryWriter.writeShort(output, (short) parametersCount);
    if(session != null){
        BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("f458b8b2-8fe4-499b-81c5-06f6e23453eb"));
		output.write(30);
		serializer.write(output, session);
    }
    // Same inline map layout as the other criteria methods.
    if(attachmentCriteria != null){
        BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("05d75660-4046-4f26-8e25-ecfa4c4b9ad1"));
		output.write(28);
		output.write(1);
	    BinaryWriter.writeInt(output, attachmentCriteria.size());
        output.write(24);
		output.write(8);
        UUID key= null;
        Integer value = null;
        // Entries are written in the map's iteration order, each as a UUID and then an int.
        for(Map.Entry entry : (Set<Map.Entry>) attachmentCriteria.entrySet()) {
		    key = (UUID) entry.getKey();
            value = (Integer) entry.getValue();
            BinaryWriter.writeUuid(output, key);
            BinaryWriter.writeInt(output, value.intValue());
        }
    }
    if(current != null){
        BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("0442aa45-fddd-4063-a5e5-4ffee94d4a47"));
		output.write(30);
		serializer.write(output, current);
    }
    } finally {
        output.close();
    }
    // read a response
    try
    {
        // Opened after the output is closed.
        input = channel.openInput();
        Byte protocolVersion = BinaryReader.readByte(input);
		if (protocolVersion != 1)
            throw new SerializationException("Invalid protocol version.");
        UUID contractId = BinaryReader.readUuid(input);
		if (contract.protocolId.compareTo(contractId) != 0)
            throw new SerializationException("Invalid service contract Id.");             
        int contractVersion = BinaryReader.readIntValue(input);
		if (contract.version != contractVersion)
            throw new SerializationException("Invalid service contract version");
        Byte isFaultPresent = BinaryReader.readByte(input);
        if(isFaultPresent != 0) {
            Byte faultExist = BinaryReader.readByte(input);
            if (faultExist == 0){
                throw new ServiceException("A service error occurred.");
                }
            UUID faultId = BinaryReader.readUuid(input); 
            if (!faultId.toString().equals("7a227d33-b221-46c2-859f-183995dceb47"))
                throw new SerializationException("Invalid Fault contract.");
            Class faultContract = TypeRegistry.getClassForId(faultId);
            int faultBinaryType = BinaryReader.readByte(input);
            if (faultBinaryType != 30)
                throw new SerializationException("Invalid binary type");
            try {
                Object exceptionInstance = faultContract.newInstance();
                if (!(exceptionInstance instanceof Header))
                    throw new SerializationException("Invalid fault contract instance.");
                Header exception = serializer.readServiceError(input, null);
                throw new ValueResponse(exception);
            } catch (InstantiationException e) {
                throw new SerializationException("Cannot create instance.");
            } catch (IllegalAccessException e) {
                throw new SerializationException("Insufficient access rights to create new exception instance.");
            }
        }            
        // Zero is rejected because an array is required.
        short returnValues = BinaryReader.readShort(input);
        if (returnValues == 0)
            throw new SerializationException("Invalid value for return value present.");
        UUID operationId = BinaryReader.readUuid(input);
		if (operationId.compareTo(UUID.fromString("a8725e47-72fb-484e-b605-63a42564ecd1")) != 0)
            throw new SerializationException("Invalid operation contract ID.");
        int returnValuePlaceholder = input.read();
        if(returnValuePlaceholder == -1)
            return null;
        if(returnValuePlaceholder != 26)
            throw new SerializationException("Invalid binary type");
        // A zero byte means the server returned null.
        if((byte)input.read() != 0){
            int arrayLength = BinaryReader.readUnsigned(input, 4).intValue();
            if((byte)input.read() != 30)
                throw new SerializationException("Property type is not valid for " + "com.jaldalor.wallet.user.client.service.jaldalor.wallet.clientserviceinterface.datatransportobjects.mobile".concat(".").concat("WalletObjectStatusResult") + "[]" + ".");
            if (arrayLength < 0)
                throw new SerializationException("Invalid array length.");
            List<IndexedId> items = new ArrayList<IndexedId>();
            for(int i = 0; i < arrayLength; ++i)
                items.add(serializer.readOperationResult(input));
            results = items.toArray(new IndexedId[items.size()]);
        } else
            results = null;
        return results;
	} finally {
		if (input != null)
			input.close();
	}
    }


/**
 * Same parameters and result type as getItem under its own operation GUID.
 */
@Override
public Chunk getItemHistory(Session2 session, UUID contentId, String versionId, String snapshotId, int offset, int limit, EmptyRecord current) 
        throws IOException{
    Channel2 channel = channelFactory.openChannel();
    OutputStream output = channel.openOutput();
	WalletObjectSerializer serializer = new WalletObjectSerializer(contract);
    try {
    BinaryWriter.writeByte(output, (byte) 1);
    BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("9a955101-b5db-4c4b-920c-e5a02333f516"));
    BinaryWriter.writeInt(output, contract.version);
    short namespaceLength = (short)serviceNamespace.getBytes("UTF-8").length;
    short serviceNameLength = (short)serviceName.getBytes("UTF-8").length;
    BinaryWriter.writeShort(output, namespaceLength);
    output.write(serviceNamespace.getBytes("UTF-8"));
    BinaryWriter.writeShort(output, serviceNameLength);
    output.write(serviceName.getBytes("UTF-8"));
    
    // Operation GUID for this variant.
    BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("c2eb685f-0dff-4e12-9282-951d96f3f281"));
    int parametersCount = 0;
    if(session != null)
        ++parametersCount;
    // Example: a real contentId, snapshotId set, offset 5, limit 0, session and current give a
    // count of 5.
    if(contentId != null && contentId.compareTo(UUID.fromString("00000000-0000-0000-0000-000000000000")) != 0)
        ++parametersCount;
    if(versionId != null)
        ++parametersCount;
    if(snapshotId != null)
        ++parametersCount;
    if(offset != 0)
        ++parametersCount;
    if(limit != 0)
        ++parametersCount;
    if(current != null)
        ++parametersCount;
    BinaryWriter.writeShort(output, (short) parametersCount);
    if(session != null){
        BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("fc6e54d0-088a-485a-9963-8f1b0f1f1ffc"));
		output.write(30);
		serializer.write(output, session);
    }
    if(contentId != null && contentId.compareTo(UUID.fromString("00000000-0000-0000-0000-000000000000")) != 0){
        BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("eb362e5c-ecf8-4ec4-8216-4f3809a6d8f9"));
		output.write(24);
		BinaryWriter.writeUuid(output, contentId);
    }
    if(versionId != null){
        BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("45e6c537-a28c-43dd-8de5-2f48f8e0a009"));
		output.write(1);
		BinaryWriter.writeString(output, versionId);
    }
    if(snapshotId != null){
        BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("e28a587f-c524-4d0e-94fb-27eb2129b9aa"));
		output.write(1);
		BinaryWriter.writeString(output, snapshotId);
    }
    // offset and limit follow the zero-means-absent rule.
    if(offset != 0){
        BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("9e5aa5a9-eb92-4b8f-8c42-59cf36af8aa5"));
		output.write(8);
		BinaryWriter.writeInt(output, offset);
    }
    if(limit != 0){
        BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("9bdead79-635a-4c65-aad8-890761cbdbdc"));
		output.write(8);
		BinaryWriter.writeInt(output, limit);
    }
    if(current != null){
        BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("1ada9aba-5ba7-4f6c-8d07-b52947fe1a19"));
		output.write(30);
		serializer.write(output, current);
    }
    } finally {
        output.close();
    }
    // read a response
    InputStream input = null;
    try
    {
        // Opened after the output is closed.
        input = channel.openInput();
        Byte protocolVersion = BinaryReader.readByte(input);
		if (protocolVersion != 1)
            throw new SerializationException("Invalid protocol version.");
        UUID contractId = BinaryReader.readUuid(input);
		if (contract.protocolId.compareTo(contractId) != 0)
            throw new SerializationException("Invalid service contract Id.");             
        int contractVersion = BinaryReader.readIntValue(input);
		if (contract.version != contractVersion)
            throw new SerializationException("Invalid service contract version");
        Byte isFaultPresent = BinaryReader.readByte(input);
        if(isFaultPresent != 0) {
            Byte faultExist = BinaryReader.readByte(input);
            if (faultExist == 0){
                throw new ServiceException("A service error occurred.");
                }
            UUID faultId = BinaryReader.readUuid(input); 
            if (!faultId.toString().equals("7a227d33-b221-46c2-859f-183995dceb47"))
                throw new SerializationException("Invalid Fault contract.");
            Class faultContract = TypeRegistry.getClassForId(faultId);
            int faultBinaryType = BinaryReader.readByte(input);
            if (faultBinaryType != 30)
                throw new SerializationException("Invalid binary type");
            try {
                Object exceptionInstance = faultContract.newInstance();
                if (!(exceptionInstance instanceof Header))
                    throw new SerializationException("Invalid fault contract instance.");
                Header exception = serializer.readServiceError(input, null);
                throw new ValueResponse(exception);
            } catch (InstantiationException e) {
                throw new SerializationException("Cannot create instance.");
            } catch (IllegalAccessException e) {
                throw new SerializationException("Insufficient access rights to create new exception instance.");
            }
        }            
        // A Chunk is required, so zero is malformed.
        short returnValues = BinaryReader.readShort(input);
        if (returnValues == 0)
            throw new SerializationException("Invalid value for return value present.");
        UUID operationId = BinaryReader.readUuid(input);
		if (operationId.compareTo(UUID.fromString("c2eb685f-0dff-4e12-9282-951d96f3f281")) != 0)
            throw new SerializationException("Invalid operation contract ID.");
        int returnValuePlaceholder = input.read();
        if(returnValuePlaceholder == -1)
            return null;
        if(returnValuePlaceholder != 30)
            throw new SerializationException("Invalid binary type");
        // Decoded like the other Chunk results.
        return serializer.readNavigationItemContract(input);
	} finally {
		if (input != null)
			input.close();
	}
    }


/**
 * Sends only session and current and returns a string read with BinaryReader.readString.
 */
@Override
public String getDeviceKey(Session2 session, EmptyRecord current) 
        throws IOException{
    InputStream input = null;
    Channel2 channel = channelFactory.openChannel();
    OutputStream output = channel.openOutput();
	WalletObjectSerializer serializer = new WalletObjectSerializer(contract);
    try {
    BinaryWriter.writeByte(output, (byte) 1);
    BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("9a955101-b5db-4c4b-920c-e5a02333f516"));
    BinaryWriter.writeInt(output, contract.version);
    short namespaceLength = (short)serviceNamespace.getBytes("UTF-8").length;
    short serviceNameLength = (short)serviceName.getBytes("UTF-8").length;
    BinaryWriter.writeShort(output, namespaceLength);
    output.write(serviceNamespace.getBytes("UTF-8"));
    BinaryWriter.writeShort(output, serviceNameLength);
    output.write(serviceName.getBytes("UTF-8"));
    
    // Operation GUID, echoed and checked.
    BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("f92a5362-8906-44c3-bab3-f1d3944f83b7"));
    int parametersCount = 0;
    if(session != null)
        ++parametersCount;
    if(current != null)
        ++parametersCount;
    BinaryWriter.writeShort(output, (short) parametersCount);
    if(session != null){
        BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("eb1ba6b3-9528-449c-87ab-ad044562a92e"));
		output.write(30);
		serializer.write(output, session);
    }
    if(current != null){
        BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("679853ef-22ad-470f-8770-3af8b4f8654f"));
		output.write(30);
		serializer.write(output, current);
    }
    } finally {
        output.close();
    }
    // read a response
    try
    {
        // Reading starts after the output is closed.
        input = channel.openInput();
        Byte protocolVersion = BinaryReader.readByte(input);
		if (protocolVersion != 1)
            throw new SerializationException("Invalid protocol version.");
        UUID contractId = BinaryReader.readUuid(input);
		if (contract.protocolId.compareTo(contractId) != 0)
            throw new SerializationException("Invalid service contract Id.");             
        int contractVersion = BinaryReader.readIntValue(input);
		if (contract.version != contractVersion)
            throw new SerializationException("Invalid service contract version");
        Byte isFaultPresent = BinaryReader.readByte(input);
        if(isFaultPresent != 0) {
            Byte faultExist = BinaryReader.readByte(input);
            if (faultExist == 0){
                throw new ServiceException("A service error occurred.");
                }
            UUID faultId = BinaryReader.readUuid(input); 
            if (!faultId.toString().equals("7a227d33-b221-46c2-859f-183995dceb47"))
                throw new SerializationException("Invalid Fault contract.");
            Class faultContract = TypeRegistry.getClassForId(faultId);
            int faultBinaryType = BinaryReader.readByte(input);
            if (faultBinaryType != 30)
                throw new SerializationException("Invalid binary type");
            try {
                Object exceptionInstance = faultContract.newInstance();
                if (!(exceptionInstance instanceof Header))
                    throw new SerializationException("Invalid fault contract instance.");
                Header exception = serializer.readServiceError(input, null);
                throw new ValueResponse(exception);
            } catch (InstantiationException e) {
                throw new SerializationException("Cannot create instance.");
            } catch (IllegalAccessException e) {
                throw new SerializationException("Insufficient access rights to create new exception instance.");
            }
        }            
        // A string result is required, so zero is malformed.
        short returnValues = BinaryReader.readShort(input);
        if (returnValues == 0)
            throw new SerializationException("Invalid value for return value present.");
        UUID operationId = BinaryReader.readUuid(input);
		if (operationId.compareTo(UUID.fromString("f92a5362-8906-44c3-bab3-f1d3944f83b7")) != 0)
            throw new SerializationException("Invalid operation contract ID.");
        // As in getToken, the tag is read with readByte and has no end-of-stream branch. It must
        // be 1.
        Byte returnValueType = BinaryReader.readByte(input);
        if(returnValueType != 1)
            throw new SerializationException("Invalid binary type");
        // The decoded string is returned as is.
        return BinaryReader.readString(input);
	} finally {
		if (input != null)
			input.close();
	}
    }


/**
 * Sends an array of group ids and returns a NestedValue array, each element decoded by
 * readNavigationGroupFields.
 */
@Override
public NestedValue[] getAttachments(Session2 session, UUID[] groupIds, EmptyRecord current) 
        throws IOException{
    InputStream input = null;
    // Stays null unless a non-null array arrives.
    NestedValue[] results = null;
    Channel2 channel = channelFactory.openChannel();
    OutputStream output = channel.openOutput();
	WalletObjectSerializer serializer = new WalletObjectSerializer(contract);
    try {
    BinaryWriter.writeByte(output, (byte) 1);
    BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("9a955101-b5db-4c4b-920c-e5a02333f516"));
    BinaryWriter.writeInt(output, contract.version);
    short namespaceLength = (short)serviceNamespace.getBytes("UTF-8").length;
    short serviceNameLength = (short)serviceName.getBytes("UTF-8").length;
    BinaryWriter.writeShort(output, namespaceLength);
    output.write(serviceNamespace.getBytes("UTF-8"));
    BinaryWriter.writeShort(output, serviceNameLength);
    output.write(serviceName.getBytes("UTF-8"));
    
    // Operation GUID for this fetch.
    BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("1b32a302-0c68-4a3b-aefe-c95d8deb96c9"));
    int parametersCount = 0;
    if(session != null)
        ++parametersCount;
    if(groupIds != null)
        ++parametersCount;
    if(current != null)
        ++parametersCount;
    BinaryWriter.writeShort(output, (short) parametersCount);
    if(session != null){
        BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("a974259c-6515-461d-8f35-c6e5a47d4af2"));
		output.write(30);
		serializer.write(output, session);
    }
    // UUID array: 26, 1, count, element tag 24, then each id.
    if(groupIds != null){
        BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("6dad709d-c3d1-41c3-9dc0-35f3ede9fb11"));
		output.write(26);
		output.write(1);
	    BinaryWriter.writeInt(output, groupIds.length);
		output.write(24);
	    for(int i = 0; i < groupIds.length; ++i)
	        BinaryWriter.writeUuid(output, groupIds[i]);
    }
    if(current != null){
        BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("71b3c771-83a3-4f1c-a4eb-a7c730535ac5"));
		output.write(30);
		serializer.write(output, current);
    }
    } finally {
        output.close();
    }
    // read a response
    try
    {
        // Opened after the request stream is closed.
        input = channel.openInput();
        Byte protocolVersion = BinaryReader.readByte(input);
		if (protocolVersion != 1)
            throw new SerializationException("Invalid protocol version.");
        UUID contractId = BinaryReader.readUuid(input);
		if (contract.protocolId.compareTo(contractId) != 0)
            throw new SerializationException("Invalid service contract Id.");             
        int contractVersion = BinaryReader.readIntValue(input);
		if (contract.version != contractVersion)
            throw new SerializationException("Invalid service contract version");
        Byte isFaultPresent = BinaryReader.readByte(input);
        if(isFaultPresent != 0) {
            Byte faultExist = BinaryReader.readByte(input);
            if (faultExist == 0){
                throw new ServiceException("A service error occurred.");
                }
            UUID faultId = BinaryReader.readUuid(input); 
            if (!faultId.toString().equals("7a227d33-b221-46c2-859f-183995dceb47"))
                throw new SerializationException("Invalid Fault contract.");
            Class faultContract = TypeRegistry.getClassForId(faultId);
            int faultBinaryType = BinaryReader.readByte(input);
            if (faultBinaryType != 30)
                throw new SerializationException("Invalid binary type");
            try {
                Object exceptionInstance = faultContract.newInstance();
                if (!(exceptionInstance instanceof Header))
                    throw new SerializationException("Invalid fault contract instance.");
                Header exception = serializer.readServiceError(input, null);
                throw new ValueResponse(exception);
            } catch (InstantiationException e) {
                throw new SerializationException("Cannot create instance.");
            } catch (IllegalAccessException e) {
                throw new SerializationException("Insufficient access rights to create new exception instance.");
            }
        }            
        // Zero is rejected because an array section is expected.
        short returnValues = BinaryReader.readShort(input);
        if (returnValues == 0)
            throw new SerializationException("Invalid value for return value present.");
        UUID operationId = BinaryReader.readUuid(input);
		if (operationId.compareTo(UUID.fromString("1b32a302-0c68-4a3b-aefe-c95d8deb96c9")) != 0)
            throw new SerializationException("Invalid operation contract ID.");
        int returnValuePlaceholder = input.read();
        if(returnValuePlaceholder == -1)
            return null;
        if(returnValuePlaceholder != 26)
            throw new SerializationException("Invalid binary type");
        // A zero marker yields a null result.
        if((byte)input.read() != 0){
            // A narrowed length at or above 2147483648 becomes negative and is rejected below.
            int arrayLength = BinaryReader.readUnsigned(input, 4).intValue();
            if((byte)input.read() != 30)
                throw new SerializationException("Property type is not valid for " + "com.jaldalor.wallet.user.client.service.jaldalor.wallet.clientserviceinterface.datatransportobjects.mobile".concat(".").concat("NavigationGroupDownloadResult") + "[]" + ".");
            if (arrayLength < 0)
                throw new SerializationException("Invalid array length.");
            List<NestedValue> items = new ArrayList<NestedValue>();
            for(int i = 0; i < arrayLength; ++i)
                items.add(serializer.readNavigationGroupFields(input));
            results = items.toArray(new NestedValue[items.size()]);
        } else
            results = null;
        return results;
	} finally {
		if (input != null)
			input.close();
	}
    }


/**
 * Sends a criteria map and returns an IndexedId array decoded like findEntries, under its own
 * GUIDs.
 */
@Override
public IndexedId[] previewEntries(Session2 session, Map attachmentCriteria, EmptyRecord current) 
        throws IOException{
    InputStream input = null;
    IndexedId[] results = null;
    Channel2 channel = channelFactory.openChannel();
    OutputStream output = channel.openOutput();
	WalletObjectSerializer serializer = new WalletObjectSerializer(contract);
    try {
    BinaryWriter.writeByte(output, (byte) 1);
    BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("9a955101-b5db-4c4b-920c-e5a02333f516"));
    BinaryWriter.writeInt(output, contract.version);
    short namespaceLength = (short)serviceNamespace.getBytes("UTF-8").length;
    short serviceNameLength = (short)serviceName.getBytes("UTF-8").length;
    BinaryWriter.writeShort(output, namespaceLength);
    output.write(serviceNamespace.getBytes("UTF-8"));
    BinaryWriter.writeShort(output, serviceNameLength);
    output.write(serviceName.getBytes("UTF-8"));
    
    // Operation GUID for this query.
    BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("49040f84-5a47-4aba-a181-881e568377db"));
    int parametersCount = 0;
    if(session != null)
        ++parametersCount;
    if(attachmentCriteria != null)
        ++parametersCount;
    if(current != null)
        ++parametersCount;
    BinaryWriter.writeShort(output, (short) parametersCount);
    if(session != null){
        BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("c788227d-8a79-4f0a-b1f5-6a2cd9d57fcf"));
		output.write(30);
		serializer.write(output, session);
    }
    // Same inline map layout: 28, 1, size, 24, 8, then each key UUID and int value.
    if(attachmentCriteria != null){
        BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("310f19d3-25e0-43d8-818a-c5cb1fe7c7ea"));
		output.write(28);
		output.write(1);
	    BinaryWriter.writeInt(output, attachmentCriteria.size());
        output.write(24);
		output.write(8);
        UUID key= null;
        Integer value = null;
        // The casts require UUID keys and Integer values, and a null value fails at intValue.
        for(Map.Entry entry : (Set<Map.Entry>) attachmentCriteria.entrySet()) {
		    key = (UUID) entry.getKey();
            value = (Integer) entry.getValue();
            BinaryWriter.writeUuid(output, key);
            BinaryWriter.writeInt(output, value.intValue());
        }
    }
    if(current != null){
        BinaryWriter.writeGuid(output, BinaryWriter.parseUuid("d285b3af-7339-4980-a07a-54b787decfcf"));
		output.write(30);
		serializer.write(output, current);
    }
    } finally {
        output.close();
    }
    // read a response
    try
    {
        // Opened only after the output is closed.
        input = channel.openInput();
        Byte protocolVersion = BinaryReader.readByte(input);
		if (protocolVersion != 1)
            throw new SerializationException("Invalid protocol version.");
        UUID contractId = BinaryReader.readUuid(input);
		if (contract.protocolId.compareTo(contractId) != 0)
            throw new SerializationException("Invalid service contract Id.");             
        int contractVersion = BinaryReader.readIntValue(input);
		if (contract.version != contractVersion)
            throw new SerializationException("Invalid service contract version");
        Byte isFaultPresent = BinaryReader.readByte(input);
        if(isFaultPresent != 0) {
            Byte faultExist = BinaryReader.readByte(input);
            if (faultExist == 0){
                throw new ServiceException("A service error occurred.");
                }
            UUID faultId = BinaryReader.readUuid(input); 
            if (!faultId.toString().equals("7a227d33-b221-46c2-859f-183995dceb47"))
                throw new SerializationException("Invalid Fault contract.");
            Class faultContract = TypeRegistry.getClassForId(faultId);
            int faultBinaryType = BinaryReader.readByte(input);
            if (faultBinaryType != 30)
                throw new SerializationException("Invalid binary type");
            try {
                Object exceptionInstance = faultContract.newInstance();
                if (!(exceptionInstance instanceof Header))
                    throw new SerializationException("Invalid fault contract instance.");
                Header exception = serializer.readServiceError(input, null);
                throw new ValueResponse(exception);
            } catch (InstantiationException e) {
                throw new SerializationException("Cannot create instance.");
            } catch (IllegalAccessException e) {
                throw new SerializationException("Insufficient access rights to create new exception instance.");
            }
        }            
        // An array section is required, so zero is malformed.
        short returnValues = BinaryReader.readShort(input);
        if (returnValues == 0)
            throw new SerializationException("Invalid value for return value present.");
        UUID operationId = BinaryReader.readUuid(input);
		if (operationId.compareTo(UUID.fromString("49040f84-5a47-4aba-a181-881e568377db")) != 0)
            throw new SerializationException("Invalid operation contract ID.");
        int returnValuePlaceholder = input.read();
        if(returnValuePlaceholder == -1)
            return null;
        if(returnValuePlaceholder != 26)
            throw new SerializationException("Invalid binary type");
        // A zero byte means a null result.
        if((byte)input.read() != 0){
            int arrayLength = BinaryReader.readUnsigned(input, 4).intValue();
            if((byte)input.read() != 30)
                throw new SerializationException("Property type is not valid for " + "com.jaldalor.wallet.user.client.service.jaldalor.wallet.clientserviceinterface.datatransportobjects.mobile".concat(".").concat("WalletObjectStatusResult") + "[]" + ".");
            if (arrayLength < 0)
                throw new SerializationException("Invalid array length.");
            List<IndexedId> items = new ArrayList<IndexedId>();
            for(int i = 0; i < arrayLength; ++i)
                items.add(serializer.readOperationResult(input));
            results = items.toArray(new IndexedId[items.size()]);
        } else
            results = null;
        return results;
	} finally {
		if (input != null)
			input.close();
	}
    }
}
