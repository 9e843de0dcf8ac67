// Stand-in for the EasyProtector library (lamster2018) that the game SDK bundles repackaged as
// com.cs.csgamesdk.util.emultor: a small working replacement, the members the SDK calls only.
package com.cs.csgamesdk.util.emultor;

public interface EmulatorCheckCallback {
    void findEmulator(String emulatorInfo);
}
