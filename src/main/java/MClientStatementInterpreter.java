/*
 * Dispatches master-client messages by sender port and address. Port 28002 is matched against mc's
 * GLS address table and port 28001 against its AS address table. For each matching entry it caches
 * the address, index and connector in fields and passes the statement to the inherited
 * interpreter. The Method_S_* overrides below read those cached fields and Message, so they refer
 * to whichever server was matched last. They record answer codes, states and replies on the
 * connectors and move mc through authorization.
 */
import java.net.InetAddress;

public class MClientStatementInterpreter extends StatementInterpreter {

    private MasterClient mc;
    /**
     * Replaced at the start of every InterpretStatement call; the handlers read their Data_S_*
     * payloads from it.
     */
    private MClientMessageReader Message;

    /**
     * These AS fields, and the GLS fields below, keep the last matched server between calls; they
     * are not cleared when a message matches nothing.
     */
    private InetAddress AServerAddress;
    private int AServerNr;
    private MClientASConnector ASConnector;

    private InetAddress GLServerAddress;
    private int GLServerNr;
    private MClientGLSConnector GLSConnector;


    public MClientStatementInterpreter(MasterClient mc) {

        this.mc = mc;

    }


    public void InterpretStatement(MClientMessageReader Message) {

        this.Message = Message;

        // Messages from any other port, or from an address in neither table, are dropped without
        // logging.
        if (Message.GetPort() == 28002) {

            // The loop does not stop at the first match; every index whose address equals the
            // sender and has a connector gets the statement interpreted.
            for (int GLServerNr = 0; GLServerNr < mc.GLServerAddresses.length; GLServerNr++) {

                // The null check skips empty slots, and equals is called on the sender's address,
                // so a null table entry never causes an exception.
                if ((mc.GLServerAddresses[GLServerNr] != null)
                        && (Message.GetAddress().equals(mc.GLServerAddresses[GLServerNr]))) {

                    this.GLServerAddress = mc.GLServerAddresses[GLServerNr];
                    this.GLServerNr = GLServerNr;
                    this.GLSConnector = mc.GetGLSConnector(GLServerNr);

                    // The fields are overwritten even when no connector exists for the index; the
                    // statement is interpreted only when one does.
                    if (GLSConnector != null) {

                        MCLog.MessageLn(5, "[MClientStatementInterpreter.InterpretStatement] IN message form " +
                                GLServerNr + " GLS: " + new StatementToText().GetText(Message.GetStatement()));

                        super.InterpretStatement(Message.GetStatement());

                        MCLog.MessageLn(5, "[MClientStatementInterpreter.InterpretStatement] OUT");

                    }

                }

            }

        } else if (Message.GetPort() == 28001) {

            for (int AServerNr = 0; AServerNr < mc.AServerAddresses.length; AServerNr++) {

                if ((mc.AServerAddresses[AServerNr] != null)
                        && (Message.GetAddress().equals(mc.AServerAddresses[AServerNr]))) {

                    this.AServerAddress = mc.AServerAddresses[AServerNr];
                    this.AServerNr = AServerNr;
                    this.ASConnector = mc.GetASConnector(AServerNr);

                    if (ASConnector != null) {

                        MCLog.MessageLn(5, "[MClientStatementInterpreter.InterpretStatement] IN message from " +
                                AServerNr + " AS: " + new StatementToText().GetText(Message.GetStatement()));

                        super.InterpretStatement(Message.GetStatement());

                        MCLog.MessageLn(5, "[MClientStatementInterpreter.InterpretStatement] OUT");

                    }

                }

            }

        }

    }

    /**
     * Sets GLS answer code 3 and stores the answer text carried in the message.
     */
    protected void Method_S_FREE_ANSWER() {

        GLSConnector.SetAnswer(3);
        GLSConnector.SetAnswered(true);
        GLSConnector.SetFreeAnswer(Message.Data_S_FREE_ANSWER.GetAnswer());

    }

    /**
     * Sets AS answer code 4 and makes the replying AS the current connector.
     */
    protected void Method_S_AS_FOUND() {

        ASConnector.SetAnswer(4);
        ASConnector.SetAnswered(true);
        mc.SetCurrentASConnector(AServerNr);

    }

    protected void Method_S_GLS_FOUND() {

        GLSConnector.SetAnswer(2);
        GLSConnector.SetAnswered(true);

    }

    /**
     * Marked answered either way, but servers are added only when the reply carries the
     * connector's message number, so replies to any other request are discarded.
     */
    protected void Method_S_GS_LIST() {

        GLSConnector.SetAnswered(true);

        if (GLSConnector.GetMessageNr() == Message.Data_S_GS_LIST.GetMessageNr()) {

            mc.GameServers.AddGameServers(Message);

        }

    }

    /**
     * Sets GLS connector state 2 and answer code 1.
     */
    protected void Method_S_GAME_CREATED() {

        GLSConnector.SetState(2);
        GLSConnector.SetAnswer(1);
        GLSConnector.SetAnswered(true);

    }

    /**
     * Sets joiner state 1 when the client is active and 2 when not, keyed by client ID and PID.
     */
    protected void Method_S_GC_ACTIVITY() {

        if (Message.Data_S_GC_ACTIVITY.IsClientActive()) {

            mc.JoinersList.SetState(Message.Data_S_GC_ACTIVITY.GetClientID(), 1, Message.Data_S_GC_ACTIVITY.GetClientPID());

        } else {

            mc.JoinersList.SetState(Message.Data_S_GC_ACTIVITY.GetClientID(), 2, Message.Data_S_GC_ACTIVITY.GetClientPID())
;
        }

        ASConnector.SetAnswered(true);

    }

    protected void Method_S_RU_ACTIVE() {

        // Replies with code 100 to the AS on port 28001 only when the queried ID is this
        // connector's ID.
        if ((Message.Data_S_RU_ACTIVE.GetID() == ASConnector.GetID()) && (AServerAddress != null)) {

            mc.Talker.AddMessageToSend(new MClientMessageComposer(1, 100, AServerAddress, 28001, ASConnector.GetID()));

        }

    }

    protected void Method_S_YOUR_ID() {

        // Runs only when authorization is not cancelled, an AS address is known and the connector
        // is in state 1. It stores the assigned ID, decrypts both key parts, sends the encrypted
        // key and moves the connector to state 2.
        if (!mc.CancelAuthorization && (AServerAddress != null) &&
                (ASConnector.GetState() == 1)) {

            ASConnector.SetID(Message.Data_S_YOUR_ID.GetID());

            byte[] en;
            byte[] temp;

            temp = mc.CommonPublicKey.Decrypt(Message.Data_S_YOUR_ID.GetN());

            // Passes if either the last byte equals Digest1 or the second-to-last equals Digest2;
            // the two trailing bytes are then dropped, so a 66-byte result gives a 64-byte
            // modulus. On failure nothing is sent and the state stays 1.
            if ((temp[temp.length - 1] == NetSettings.Digest1) || (temp[temp.length - 2] == NetSettings.Digest2)) {

                en = new byte[temp.length - 2];

                for (int i = 0; i < en.length; i++) {

                    en[i] = temp[i];

                }

            } else {

                return;

            }

            byte[] e;

            // The exponent is checked and trimmed in the same way as the modulus.
            temp = mc.CommonPublicKey.Decrypt(Message.Data_S_YOUR_ID.GetE());

            if ((temp[temp.length - 1] == NetSettings.Digest1) || (temp[temp.length - 2] == NetSettings.Digest2)) {

                e = new byte[temp.length - 2];

                for (int i = 0; i < e.length; i++) {

                    e[i] = temp[i];

                }

            } else {

                return;

            }

            PublicKey key = new PublicKey(en, e);

            MClientMessageComposer m = new MClientMessageComposer(1, 25, AServerAddress, 28001);

            // The CDKEY payload pairs the connector ID with mc.Key encrypted under the key the
            // server just supplied.
            m.Get_CDKEY_Data().SetData(ASConnector.GetID(), key.Encrypt(mc.Key));

            mc.Talker.AddMessageToSend(m);
            // State 2 makes a repeated S_YOUR_ID fail the state-1 check above, so the key is sent
            // once.
            ASConnector.SetState(2);
            mc.Sleep = 360;

        }

    }

    protected void Method_S_AUTHORIZED() {

        // Once authorized, the connector reaches state 3 with answer code 1. Only the first AS to
        // authorize becomes current; it sets Sleep to 120 and calls mc.start().
        if (!mc.CancelAuthorization) {

            ASConnector.SetState(3);
            ASConnector.SetAnswer(1);
            ASConnector.SetAnswered(true);

            if (mc.GetCurrentASConnector() == null) {

                mc.SetCurrentASConnector(AServerNr);
                mc.Sleep = 120;
                mc.start();

            }

        }

    }

    protected void Method_S_KEY_IN_USE() {

        // Records the host reported for the key, sets state 0 and answer code 3. This AS becomes
        // current only if none is set yet.
        ASConnector.SetAnswerInfo(Message.Data_S_KEY_IN_USE.GetHost());
        ASConnector.SetState(0);
        ASConnector.SetAnswer(3);
        ASConnector.SetAnswered(true);

        if (mc.GetCurrentASConnector() == null) {

            mc.SetCurrentASConnector(AServerNr);

        }

    }

    protected void Method_S_INVALID_KEY() {

        // Records the rejection reason, sets state 0 and answer code 2. As above, this AS becomes
        // current only if none is set yet.
        ASConnector.SetAnswerInfo(Message.Data_S_INVALID_KEY.GetReason());
        ASConnector.SetState(0);
        ASConnector.SetAnswer(2);
        ASConnector.SetAnswered(true);

        if (mc.GetCurrentASConnector() == null) {

            mc.SetCurrentASConnector(AServerNr);

        }

    }

}
