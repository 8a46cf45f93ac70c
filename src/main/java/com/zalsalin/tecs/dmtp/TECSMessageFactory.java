/*
 * Maps a numeric command type to a new instance of the matching message class. A static table of
 * classes, indexed by command type and filled once when the class loads, drives
 * createMessageFromCommandType. That method checks the range and the slot, creates the object by
 * reflection, and throws IllegalArgumentException whenever no message can be made. Callers then
 * cast the result to the class they asked for.
 */
package com.zalsalin.tecs.dmtp;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

class TECSMessageFactory
{
    public static final Log log = LogFactory.getLog (TECSMessageFactory.class);

    /**
     * Highest command type the table holds; the array gets one extra slot so that index 105 itself
     * is valid.
     */
    public static final int MESSAGE_COMMAND_TYPE_MAX = 105;

    public TECSMessageFactory ()
    {
    }

    public static TECSMessage createMessageFromCommandType (short commandType) throws IllegalArgumentException
    {
        TECSMessage msg = null;

        // Negative types, types above 105, or types with an empty slot such as 0 or 14 to 100,
        // skip creation and end in the IllegalArgumentException below.
        if ( (0 <= commandType) && (commandType <= MESSAGE_COMMAND_TYPE_MAX) && (null != s_tecsMessageCommandTypes[commandType]) )
        {
            try
            {
                // Class.newInstance calls the no-argument constructor; if it fails with either
                // exception below, the error is logged and msg stays null.
                msg = (TECSMessage) s_tecsMessageCommandTypes[commandType].newInstance ();
            }
            catch (InstantiationException iE)
            {
                log.error ("Error Instantiating Message type: " + commandType, iE);
            }
            catch (IllegalAccessException iAE)
            {
                log.error ("Error Accesing constructor for Message Creation", iAE);
            }
        }

        // Reached with null both for unregistered types and for failed instantiation, so the
        // caller sees one exception for both cases.
        if (null == msg)
        {
            throw new IllegalArgumentException ("Invalid Incoming Message Command Type: " + commandType);
        }
        return msg;
    }

    // Message classes indexed by their command type; unused slots stay null
    private static Class[] s_tecsMessageCommandTypes = new Class[MESSAGE_COMMAND_TYPE_MAX + 1];
    static
    {
        for (int i=0; i<=MESSAGE_COMMAND_TYPE_MAX; i++)
        {
            s_tecsMessageCommandTypes[i] = null;
        }
        // Eighteen slots are filled: 1 to 13 and 101 to 105. Each line writes its own index, so
        // the order does not matter; setting 11 before 10 gives the same table.
        s_tecsMessageCommandTypes[1] = GetInfoMessage.class;
        s_tecsMessageCommandTypes[2] = GetValuesMessage.class;
        s_tecsMessageCommandTypes[3] = SetValuesMessage.class;
        s_tecsMessageCommandTypes[4] = AddElementsMessage.class;
        s_tecsMessageCommandTypes[5] = DeleteElementsMessage.class;
        s_tecsMessageCommandTypes[6] = GetRunCommandsMessage.class;
        s_tecsMessageCommandTypes[7] = RunCommandMessage.class;
        s_tecsMessageCommandTypes[8] = RegisterListenerMessage.class;
        s_tecsMessageCommandTypes[9] = UnRegisterListenerMessage.class;
        s_tecsMessageCommandTypes[11] = NewLeaseMessage.class;
        s_tecsMessageCommandTypes[10] = RenewLeaseMessage.class;
        s_tecsMessageCommandTypes[12] = CloseConnectionMessage.class;
        s_tecsMessageCommandTypes[13] = RegisterListenerAndGetLeaseMessage.class;
        s_tecsMessageCommandTypes[101] = UpdateValuesMessage.class;
        s_tecsMessageCommandTypes[102] = UpdateInfoMessage.class;
        s_tecsMessageCommandTypes[103] = ElementsAddedMessage.class;
        s_tecsMessageCommandTypes[104] = ElementsDeletedMessage.class;
        s_tecsMessageCommandTypes[105] = ExitMessage.class;
    }
}
