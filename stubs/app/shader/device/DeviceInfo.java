// Part of the stand-in for the maker's device-performance library (not to be had): what the
// library knows of the phone. type is the chip family (-1 when unknown), ram the memory in GB.
package app.shader.device;

public class DeviceInfo {
    public int type = -1;
    public int ram;
}
