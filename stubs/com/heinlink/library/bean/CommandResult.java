// Stand-in for the smart band SDK's command acknowledgement (com.heinlink.library.bean), which is not
// served: the command the band carried out and whether it succeeded.
package com.heinlink.library.bean;

public class CommandResult {

    private int command;
    private boolean success;

    public CommandResult(int command, boolean success) {
        this.command = command;
        this.success = success;
    }

    public int getCommand() {
        return command;
    }

    public boolean isSuccess() {
        return success;
    }

    @Override
    public String toString() {
        return "CommandResult{command=0x" + Integer.toHexString(command) + ", success=" + success + "}";
    }
}
