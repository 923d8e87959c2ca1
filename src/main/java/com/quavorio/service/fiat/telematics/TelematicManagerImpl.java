package com.quavorio.service.fiat.telematics;

import kona.automotive.DiagnosticResponseListener;
import kona.automotive.TelematicException;
import kona.automotive.TelematicManager;
import kona.automotive.TestToolStatusListener;

/**
 * Forwards calls to four helper services, each created once in the constructor. Only the numbered
 * sendDiagnosticRequest adds logic of its own.
 */
public class TelematicManagerImpl extends TelematicManager
{
    private Services service = null;
    private ESNService esnService = null;
    private DiagnosticImpl diagnostic = null;
    private EmbeddedPhoneService embeddedPhoneService = null;
    /**
     * canFrame and can_config are fields, not locals, so each call overwrites the previous call's
     * values.
     */
    private String canFrame = null ;
    private int can_config;
    /**
     * The ECU id length selects the configuration: 3 characters for POWERNET, 8 for CUSW. Any
     * other length is rejected.
     */
    private int POWERNET_ECU_ID_LENGTH = 3;
    private int CUSW_ECU_ID_LENGTH = 8;
    private int POWERNET_CONFIG = 1;
    private int CUSW_CONFIG = 2;
    /**
     * Frames are sent exactly as written. Frame numbers 3 to 6 map to a different string per
     * configuration; all other numbers share one string.
     */
    private String KWP_DTC_SCAN_FRAME = "1800FF00";
    private String UDS_DTC_SCAN_FRAME = "19020D";
    private String POWERNET_KWP_ECU_PART_NUMBERS_FRAME = "1A87";
    private String CUSW_KWP_ECU_PART_NUMBERS_FRAME = "1A87";
    private String POWERNET_UDS_HW_NUMBER_FRAME = "22F150";
    private String CUSW_UDS_HW_NUMBER_FRAME = "22F193";
    private String POWERNET_UDS_SW_NUMBER_FRAME = "22F151";
    private String CUSW_UDS_SW_NUMBER_FRAME = "22F194";
    private String POWERNET_UDS_PART_NUMBER_FRAME = "22F132";
    private String CUSW_UDS_PART_NUMBER_FRAME = "22F132";
    private String KWP_ENGINE_RUNTIME_FRAME = "220137";
    private String KWP_ENGINE_FREEZE_FRAME = "2105";
    private String KWP_TRANSMISSION_FREZE_FRAME = "216B";
    private String UDS_TRANSMISSION_FREZE_FRAME = "22026B";
    private String KWP_OBD_READINESS_FRAME = "220320";
    private String UDS_ACTIVE_DIAGNOSTIC_INFO_FRAME = "22F100";

    public TelematicManagerImpl() {
        service = new Services();
        esnService = new ESNService();
        diagnostic = new DiagnosticImpl();
        embeddedPhoneService = new EmbeddedPhoneService();
    }



    /**
    *  Returns the histogram as a string
    *  @return Histogram as string
    *  @throws TelematicException 
    */
    public String  getHistogram() throws TelematicException
    {
        return service.getHistogram();
    }



    /**
    *   Returns the data log messages as a string
    *   @return The data log messages as string
    *   @throws TelematicException
    */
    public String  getDataLog() throws TelematicException
    {
        return service.getDataLog();
    }



    /**
    *  Clear the histogram for the module.
    *  @throws  TelematicException
    */
    public void  clearHistogram() throws TelematicException
    {
        service.clearHistogram();
    }



    /**
    * Return the ESN of the module.
    *  @return ESN of the device
    *  @throws TelematicException
    */
    public String  getESN() throws TelematicException
    {
        return esnService.getESN();
    }



    /**
    *  Returns the telematic subscription status.
    *  @return Telematic subscription status
    *  @throws TelematicException
    */
    public int  getsubStatus() throws TelematicException
    {
         return esnService.getsubStatus();
    }



    /**
    *	Returns the MDN of the module.
    *
    *   @return MDN of the device
    *   @throws TelematicException
    */
    public String  getMDN() throws TelematicException
    {
        return embeddedPhoneService.getMDN();
    }



    /**
    *	Returns the MIN of the module.
    *
    *   @return MIN of the device
    *   @throws TelematicException
    */
    public String  getMIN() throws TelematicException
    {
        return embeddedPhoneService.getMIN();
    }



    /**
    *	Returns the MEID of the module.
    *
    *   @return MEID of the device
    *   @throws TelematicException
    */
    public String  getMEID() throws TelematicException
    {
        return embeddedPhoneService.getMEID();
    }



    /**
    *	Returns the NAI of the module.
    *
    *   @return NAI of the device
    *   @throws TelematicException
    */
    public String  getNAI() throws TelematicException
    {
        return embeddedPhoneService.getNAI();
    }



    /**
    *	Returns the PRL of the module.
    *
    *   @return PRL of the device
    *   @throws TelematicException
    */
    public String  getPRL() throws TelematicException
    {
        return embeddedPhoneService.getPRL();
    }



    /**
    * Check if a test tool is present
    * @return Indication that the test tool is present
    * @throws TelematicException
    */
    public boolean  isTestToolPresent() throws TelematicException
    {
        return diagnostic.isTestToolPresent();
    }



    /**
    * Sends a diagnostic request
    * @param can_id Can ID of the destination ECU
    * @param resp_id Response Id of the destination ECU
    * @param can_frame Frame to be sent
    * @param can_bus Name of the can bus
    * @throws TelematicException
    */
    public void  sendDiagnosticRequest(String can_id, String resp_id, String can_frame, String can_bus) throws TelematicException
    {
        System.out.println("inside sendDiagnosticRequest:can_frame: " + can_frame);
        diagnostic.sendDiagnosticRequest(can_id,resp_id,can_frame,can_bus);
    }



    /**
    * Sends a diagnostic request
    * @param can_id Can ID of the destination ECU
    * @param resp_id Response Id of the destination ECU
    * @param frame_number Frame number to be sent
    * @param can_bus Name of the can bus
    * @throws TelematicException
    */
    public void  sendDiagnosticRequest(String can_id, String resp_id, int frame_number, String can_bus) throws TelematicException
    {
        // Only 1 to 12 are accepted, and this check runs before the id check. A null can_id throws
        // NullPointerException.
        if((frame_number<1) || (frame_number > 12))
            throw new IllegalArgumentException("Unknown request");
        if(can_id.length() == POWERNET_ECU_ID_LENGTH)
            can_config = POWERNET_CONFIG;
        else if(can_id.length() == CUSW_ECU_ID_LENGTH)
            can_config = CUSW_CONFIG;
        else
            throw new IllegalArgumentException("Not a valid ECU ID");


        // This switch sets only the configuration-independent numbers 1, 2 and 7 to 12. Numbers 3
        // to 6 fall through to default and are set below.
        switch(frame_number)
        {
        case 1:
               canFrame = KWP_DTC_SCAN_FRAME;
               break;
        case 2:
               canFrame = UDS_DTC_SCAN_FRAME;
               break;
        case 7:
               canFrame = KWP_ENGINE_RUNTIME_FRAME;
               break;
        case 8:
               canFrame = KWP_ENGINE_FREEZE_FRAME;
               break;
        case 9:
               canFrame = KWP_TRANSMISSION_FREZE_FRAME;
               break;
        case 10:
               canFrame = UDS_TRANSMISSION_FREZE_FRAME;
               break;
        case 11:
               canFrame = KWP_OBD_READINESS_FRAME;
               break;
        case 12:
               canFrame = UDS_ACTIVE_DIAGNOSTIC_INFO_FRAME;
               break;
        default:break;
        }
        // can_config is always one of the two values here, because other id lengths threw above.
        // With frame 4, a 3-character id sends "22F150" and an 8-character id sends "22F193".
        if(can_config == POWERNET_CONFIG)
        {
            switch (frame_number)
            {
            case 3:
                   canFrame = POWERNET_KWP_ECU_PART_NUMBERS_FRAME;
                   break;
            case 4:
                   canFrame = POWERNET_UDS_HW_NUMBER_FRAME;
                   break;
            case 5:
                   canFrame = POWERNET_UDS_SW_NUMBER_FRAME;
                   break;
            case 6:
                   canFrame = POWERNET_UDS_PART_NUMBER_FRAME;
                   break;
            default:break;
            }
        }
        else if(can_config == CUSW_CONFIG)
        {
            switch (frame_number)
            {
            case 3:
                   canFrame = CUSW_KWP_ECU_PART_NUMBERS_FRAME;
                   break;
            case 4:
                   canFrame = CUSW_UDS_HW_NUMBER_FRAME;
                   break;
            case 5:
                   canFrame = CUSW_UDS_SW_NUMBER_FRAME;
                   break;
            case 6:
                   canFrame = CUSW_UDS_PART_NUMBER_FRAME;
                   break;
            default:break;
            }
        }

        diagnostic.sendDiagnosticRequest(can_id, resp_id, canFrame, can_bus);
    }



    /**
    * Register a DiagnosticResponseListener.
    * @param diagnosticRespListener A valid DiagnosticResponseListener
    * @throws TelematicException
    */
    public void  registerDiagnosticRespListener(DiagnosticResponseListener diagnosticRespListener) throws TelematicException
    {
        diagnostic.registerDiagnosticRespListener(diagnosticRespListener);
    }



    /**
    * Un-registers the DiagnosticResponseListener.
    */
    public void  unregisterDiagnosticRespListener()
    {
        diagnostic.unregisterDiagnosticRespListner();
    }



    /**
    * register a TestToolStatusListener.
    * @param testToolStatusListener  A valid TestToolStatusListener
    * @throws TelematicException
    */
    public void  registerTestToolStatusListener(TestToolStatusListener testToolStatusListener) throws TelematicException
    {
        diagnostic.registerTestToolStatusListener(testToolStatusListener);
    }



    /**
    * Un-register a TestToolStatusListener
    */
    public void  unregisterTestToolStatusListener()
    {
        diagnostic.unregisterTestToolStatusListener();
    }
}
