/*
 * Names the string commands a passive command message can carry, the kinds of extra data some
 * commands return, and the action names used when replying. The action strings match the ACTION_*
 * values in ConstantValues character for character, so ConstantValues.getEntryOnAction maps them
 * the same way.
 */
package com.selmedor.constants;

public class PassiveValues {
    //CMD TYPE
    public static final String CMD_REGISTER = "Register";
    /**
     * Command names are capitalised, so Register differs from the reply action register only in
     * the case of its first letter.
     */
    public static final String CMD_REREPORT = "Rereport";
    public static final String CMD_WAKEUP = "Wakeup";//turn lcd on
    public static final String CMD_RESOCK = "Resock";
    public static final String CMD_UPDATEAPP = "UpdateApp";
    public static final String CMD_SUSPEND = "Suspend";
    public static final String CMD_CLEARDIR = "ClearDir";
    public static final String CMD_DELETEFILE = "DeleteFile";
    public static final String CMD_DOWNLOADFILE = "DownloadFile";
    public static final String CMD_PLAYTTS = "PlayTTS";
    public static final String CMD_PLAYITEM = "PlayItem";
    public static final String CMD_PREVIOUS = "Previous";
    public static final String CMD_NEXT = "Next";
    public static final String CMD_SETSUBTITLELIST = "SetSubtitlelist";
    public static final String CMD_SETPLAYLIST = "SetPlaylist";
    public static final String CMD_SETAUDIOLIST = "SetAudiolist";
    public static final String CMD_PLAYSUBTITLE = "PlaySubtitle";
    public static final String CMD_SETCONFIG = "SetConfig";
    public static final String CMD_SETWINDOWLIST = "SetWindowlist";
    public static final String CMD_IMHERE = "Imhere";
    public static final String CMD_DEBUG = "Debug";
    public static final String CMD_PERMISSION = "Permission";
    
    //Extra TYPE
    public static final String EXTRA_FILELIST = "filelist";
    /**
     * storagestat begins with storage, so matching these extras must compare whole strings, not
     * prefixes.
     */
    public static final String EXTRA_STORAGE = "storage";
    public static final String EXTRA_STORAGE_STAT = "storagestat";
    //ACTION REPLY
    public static final String ACTION_SOCKINFO="sockinfo";
    /**
     * Six of these actions (register, systeminfo, configinfo, ddns, errors, goodbye) resolve to
     * the server entry followed by the name itself.
     */
    public static final String ACTION_REGISTER="register";
    /**
     * reply is not among the names ConstantValues.getEntryOnAction checks, so it resolves to the
     * base entry.
     */
    public static final String ACTION_CMDREPLY="reply";
    public static final String ACTION_SYSTEMINFO="systeminfo";
    public static final String ACTION_CONFIGINFO="configinfo";
    public static final String ACTION_ERRORS="errors";
    public static final String ACTION_GOODBYE="goodbye";
    public static final String ACTION_DDNSINFO="ddns";
}
