/*
 * Handles packets whose type attribute is "error" by reading the error child's type and numeric
 * code. It passes both, with the packet, to every bound listener, each of which must be an
 * ErrorPacketProcessorListener.
 */
package com.pingan.paimkit.connect.processor;

import com.pingan.core.im.aidl.PAPacket;
import com.pingan.core.im.client.app.packets.packets.BasePacketProcessor;
import com.pingan.core.im.client.app.packets.packets.PacketProcessorListener;
import com.pingan.paimkit.connect.processor.error.ErrorPacketProcessorListener;

/**
 * error packet 处理器
 */
public class ErrorPacketProcessor extends BasePacketProcessor {

    @Override
    public boolean accept(PAPacket packet) {
        return packet != null && "error".equals(packet.getAttribute("type"));
    }

    @Override
    protected boolean onPacketProcessorListener(PAPacket packet) {

        boolean is = false;
        String type = packet.getChild("error").getAttribute("type");
        String attribute = packet.getChild("error").getAttribute("code");
        int errorCode;
        try {
            errorCode = Integer.parseInt(attribute);
        } catch (Exception e) {
            // A code that does not parse as an int ends handling as processed, and no listener is
            // told.
            return true;
        }
        for (PacketProcessorListener processorListener : packetlisteners) {
            ErrorPacketProcessorListener listener = (ErrorPacketProcessorListener) processorListener;
            if (listener != null) {
                // onErrorPacket runs for every listener whatever processPacket returns. For
                // example, if one listener's processPacket returns false and a second returns
                // true, both get onErrorPacket and the method returns true.
                if (listener.processPacket(packet, 0, null)) {
                    is = true;
                }
                
                listener.onErrorPacket(type, errorCode, packet);
            }
        }
        return is;
    }

}
