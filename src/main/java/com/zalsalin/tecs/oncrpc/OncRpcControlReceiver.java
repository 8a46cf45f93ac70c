package com.zalsalin.tecs.oncrpc;

import com.zalsalin.parameter.Id;
import com.zalsalin.parameter.IdInfoStatus;
import com.zalsalin.parameter.IdInfoValueStatus;
import com.zalsalin.parameter.IdStatus;
import com.zalsalin.parameter.IdValue;
import com.zalsalin.parameter.IdValueStatus;
import com.zalsalin.parameter.InfoValue;
import com.zalsalin.parameter.NullInfo;
import com.zalsalin.parameter.NullValue;
import com.zalsalin.parameter.Value;
import com.zalsalin.tecs.ControlReceiver;
import com.zalsalin.tecs.TecsHostCommands;
import com.zalsalin.tecs.exception.ApplicationErrorException;
import com.zalsalin.tecs.exception.ErrorNoRetryException;
import com.zalsalin.tecs.exception.ErrorRetryException;
import com.zalsalin.tecs.exception.HostNotRespondingException;
import com.zalsalin.tecs.exception.LeaseNotFoundException;
import com.zalsalin.tecs.exception.MaximumNumConnectionsReachedException;
import com.zalsalin.tecs.exception.NotImplementedException;
import com.zalsalin.tecs.exception.RunCommandNotFoundException;
import com.zalsalin.tecs.exception.TecsException;
import com.zalsalin.tecs.exception.UnreachableClientException;
import com.zalsalin.util.DurationFactory;
import com.zalsalin.util.TimeUnit;
import com.zalsalin.util.UnsignedInt32;

import java.io.IOException;

import org.acplt.oncrpc.OncRpcException;
import org.apache.commons.logging.LogFactory;

/**
 * ONC RPC server that receives TECS control calls and forwards them to a <code>TecsHostCommands</code>
 * implementation.
 */
class OncRpcControlReceiver extends TECS_controlServerStub implements
    ControlReceiver
{
  
  
  private final int mPort;
  private final TecsHostCommands mTecsHostCommands;

  private Thread receivingThread;

  private boolean alive;
  private boolean closed = false;

  /**
   * Creates a new TECS_controlServer to handle port and listens for incoming TECS_control_1 calls
   * 
   * @param pPort connection port of tecsHost - A value of <b>0</b> will cause an RPC service 
   *  										  to be assigned a arbitrary (ephemeral), port.
   * @param pTecsHostCommands <code> TecsHostCommands</code> interface implementation of TecsHost where commands will be sent to 
   * 
   * @throws OncRpcException - if an ONC/RPC error occurred
   * @throws IOException - if an I/O error occurred
   */
  public OncRpcControlReceiver(int pPort, TecsHostCommands pTecsHostCommands) throws OncRpcException, IOException
  {
    // super binds the transports to pPort. mPort is kept so run can tell whether the port was
    // ephemeral and needs port mapper registration.
    super( pPort );
    mTecsHostCommands = pTecsHostCommands;
    mPort = pPort;
  }

  /**
   * Adds to host an array (TECS_IdValuePairArray) of <IdValue> elements and their associated values and returns an
   * array of elements and their values (TECS_InfoValuePairStatusArray).
   * 
   * @param ParamArray One dimensional array of elements and their associated values.
   * 
   * @return Returns a one dimensional array of elements and their values.
   */
  @Override
  public TECS_InfoValuePairStatusArray TECS_ADD_ELEMENTS_1( TECS_IdValuePairArray ParamArray )
  {
    TECS_InfoValuePairStatusArray array = new TECS_InfoValuePairStatusArray();

    // The request is converted before the try. A conversion failure is not caught here and leaves
    // the method.
    IdValue[] idValuePairs = OncRpcParamConverter.getInstance().convert( ParamArray );

    try
    {
      LogFactory.getLog( OncRpcControlReceiver.this.getClass() ).debug( 
          "OncRpcControlReceiver received TECS_ADD_ELEMENTS_1 with the following idvalues" );
      for( int i = 0; i < idValuePairs.length; i++ )
      {
        LogFactory.getLog( OncRpcControlReceiver.this.getClass() ).debug( idValuePairs[i] );
      }

      IdInfoValueStatus[] returnVals = mTecsHostCommands.addValues(idValuePairs);
      array = OncRpcParamConverter.getInstance().convert( returnVals );
    } 
    catch( NotImplementedException e )
    {
      LogFactory.getLog( OncRpcControlReceiver.this.getClass() ).error(
          "OncRpcControlReceiver - TECS_ADD_ELEMENTS_1", e);
      // When the host does not implement addValues, the reply still has one entry per submitted
      // pair, in the same order. Each entry holds the pair's id, a converted InfoValue.NULL and
      // status 12, so the client can match replies by index.
      array.value = new TECS_InfoValuePairStatus[idValuePairs.length];
      for( int i = 0; i < idValuePairs.length; i++ )
      {
        array.value[i] = new TECS_InfoValuePairStatus();
        array.value[i].status = new TECS_IdStatus();
        array.value[i].status.id = idValuePairs[i].getId().toString();

        array.value[i].infoValuePair = (TECS_InfoValuePair)OncRpcParamConverter.getInstance().convert( InfoValue.NULL );
        if( e instanceof NotImplementedException )
        {
          array.value[i].status.statusCode = TECS_StatusCode.TECS_ERR_NOT_IMPLEMENTED;
        }

      }
    }

    return array;
  }

  /**
   * Informs tecshost that client is closing connection.
   * 
   * @param clientAddress - Hostname of client closing the connection
   */
  @Override
  public void TECS_CLOSE_1( String clientAddress )
  {
    int returnErrorCode = TECS_StatusCode.TECS_OK;

    LogFactory.getLog( OncRpcControlReceiver.this.getClass() ).debug( 
        "OncRpcControlReceiver received TECS_CLOSE_1 from " + clientAddress );

    // This call returns nothing to the client. The host's close is invoked after logging, whatever
    // the address.
    mTecsHostCommands.close(clientAddress);

    // TODO: set return code, so we will check it latter
  }

  /**
   * Sends request to tecshost to delete user specified tecs elements
   * from TECS and returns an array (TECS_IdStatusArray) of <IdStatus> elements
   * indicating success of action of deleting an element and error code if the action failed.
   * 
   * @param idStrings An array of tecs elements which are to be deleted from TECS.
   * 
   * @return Returns a one dimensional array of elements and their status which indicates success or failure.
   */
  @Override
  public TECS_IdStatusArray TECS_DELETE_ELEMENTS_1( TECS_StringArray idStrings )
  {
    TECS_IdStatusArray array = new TECS_IdStatusArray();

    Id[] ids = Id.toIds(OncRpcParamConverter.getInstance().convert(idStrings));

    try
    {
      LogFactory.getLog( OncRpcControlReceiver.this.getClass() ).debug( 
          "Tecshost received TECS_DELETE_ELEMENTS_1 for the following ids" );
      for( int i = 0; i < ids.length; i++ )
      {
        LogFactory.getLog( OncRpcControlReceiver.this.getClass() ).debug( ids[i] );
      }

      IdStatus[] pErrors = mTecsHostCommands.deleteParameters(ids);
      array = OncRpcParamConverter.getInstance().convert( pErrors );
    } 
    catch( NotImplementedException e )
    {
      LogFactory.getLog( OncRpcControlReceiver.this.getClass() ).error(
          "OncRpcControlReceiver - TECS_DELETE_ELEMENTS_1", e );

      // Fallback: one entry per requested id, in request order, each with status 12.
      array.value = new TECS_IdStatus[ids.length];
      for( int i = 0; i < ids.length; i++ )
      {
        array.value[i] = new TECS_IdStatus();
        array.value[i].id = ids[i].toString();
        array.value[i].statusCode = TECS_StatusCode.TECS_ERR_NOT_IMPLEMENTED;
      }
    }

    return array;
  }

  /**
   * Sends a request to tecshost for information about requested elements and returns an array (TECS_InfoStatusArray) of
   * <Info> elements and their value.
   * 
   * @param idStrings One dimensional array of elements.
   * 
   * @return One dimensional array of elements, along with <Info> elements containing their information.
   */
  @Override
  public TECS_InfoStatusArray TECS_GET_INFO_1( TECS_StringArray idStrings )
  {
    TECS_InfoStatusArray returnArray =  new TECS_InfoStatusArray();
    Id[] ids = Id.toIds(OncRpcParamConverter.getInstance().convert(idStrings));

    IdInfoStatus[] paramInfos = new IdInfoStatus[0];

    try
    {
      LogFactory.getLog( OncRpcControlReceiver.this.getClass() ).debug( 
          "OncRpcControlReceiver received TECS_GET_INFO_1 for ids:" );
      for( int i = 0; i < ids.length; i++ )
      {
        LogFactory.getLog( OncRpcControlReceiver.this.getClass() ).debug( "for ids:" + ids[i] );
      }

      paramInfos = mTecsHostCommands.getInfo(ids);
      // returned idInfoStatusArray now contains the returned Infos and their states
      // the received array is copied into the returned array.
      returnArray = OncRpcParamConverter.getInstance().convert( paramInfos );
    } 
    catch( NotImplementedException e )
    {
      // Fallback: one entry per id, each with a converted NullInfo and status 12, so no slot is
      // empty.
      returnArray.value = new TECS_InfoStatus[ids.length];
      LogFactory.getLog( OncRpcControlReceiver.this.getClass() ).error( "OncRpcControlReceiver - TECS_GET_INFO_1", e );
      for( int i = 0; i < ids.length; i++ )
      {
        returnArray.value[i] = new TECS_InfoStatus();
        returnArray.value[i].info = (TECS_Info)OncRpcParamConverter.getInstance().convert( NullInfo.getInstance() );
        returnArray.value[i].status = new TECS_IdStatus();
        returnArray.value[i].status.id = ids[i].toString();
        returnArray.value[i].status.statusCode = TECS_StatusCode.TECS_ERR_NOT_IMPLEMENTED;
      }
    }

    return returnArray;
  }

  /**
   * Sends request to server for a new lease for all registered ids with specified client address.
   * 
   * @param clientAddress - name/address of client to get new lease for
   * @param duration - length of time in seconds acceptable for lease
   * 
   * @return
   *  status code TECS_NOT_IMPLEMENTED is returned by TECSHOST
   *  if it does not implement this function and numeric value in seconds if implemented.
   * @see OncRpcEthernetConnector#getInstance
   */
  @Override
  public TECS_LeaseCommandReturnValue TECS_GET_NEW_LEASE_1( String clientAddress, int duration )
  {
    TECS_LeaseCommandReturnValue retValue = new TECS_LeaseCommandReturnValue();
    // statusCode starts at 0 and is changed only by the catches. On failure leaseDuration is not
    // assigned here.
    retValue.statusCode = TECS_StatusCode.TECS_OK;

    try
    {
      LogFactory.getLog( OncRpcControlReceiver.this.getClass() ).debug( 
          "OncRpcControlReceiver received TECS_GET_NEW_LEASE "+clientAddress+" for duration "+duration);

      // todo: is this temporary for client:port?
      retValue.leaseDuration = (int)mTecsHostCommands.getNewLease(OncRpcEthernetConnector.getInstance(), clientAddress, DurationFactory.create(new UnsignedInt32(duration).longValue(), TimeUnit.SECOND )).getSize(TimeUnit.SECOND);
    } 
    catch( NotImplementedException e )
    {
      LogFactory.getLog( OncRpcControlReceiver.this.getClass() ).error("OncRpcControlReceiver TECS_GET_NEW_LEASE_1", e );
      retValue.statusCode = TECS_StatusCode.TECS_ERR_NOT_IMPLEMENTED;
    } catch (MaximumNumConnectionsReachedException e) {
      LogFactory.getLog( OncRpcControlReceiver.this.getClass() ).error("OncRpcControlReceiver TECS_GET_NEW_LEASE_1", e );
      // The connection limit answers with 17, as the control senders read it.
      retValue.statusCode = TECS_StatusCode.TECS_ERR_ERROR_NO_RETRY;
    } catch (UnreachableClientException e) {
      //
      // TODO: Is this error code correct?
      //
      LogFactory.getLog( OncRpcControlReceiver.this.getClass() ).error("OncRpcControlReceiver TECS_GET_NEW_LEASE_1", e );
      retValue.statusCode = TECS_StatusCode.TECS_ERR_UNREACHABLE_CLIENT;
    }
    
    return retValue;
  }

  /**
   * Sends a request to server for a list of all commands it has.
   * 
   * @return one-dimensional array of string with all commands where they are kept.
   */
  @Override
  public TECS_StringArray TECS_GET_RUN_COMMANDS_1(  )
  {
    TECS_StringArray strarray = null;

    try
    {
      LogFactory.getLog( OncRpcControlReceiver.this.getClass() ).debug( 
          "OncRpcControlReceiver received TECS_GET_RUN_COMMANDS_1" );

      strarray = OncRpcParamConverter.getInstance().convert( mTecsHostCommands.getRunCommands() );
    } catch( NotImplementedException e )
    {
      // If the host does not implement getRunCommands, an empty array is returned instead of null,
      // and nothing is logged.
      strarray = new TECS_StringArray();
      strarray.value = new TECS_String[0];

      // TODO: return not_implemented error code ?
    }
    return strarray;
  }

  /**
   * Sends a request to host for current values associated with elements represented by ids that are user specified.
   * 
   * @param idStrings One-dimensional array of elements whose values are to be returned.
   * 
   * @return One dimensional array of elements along with <Value> elements containing their value.
   */
  @Override
  public TECS_ValueStatusArray TECS_GET_VALUES_1( TECS_StringArray idStrings )
  {
    TECS_ValueStatusArray result = new TECS_ValueStatusArray();

    Id[] ids = Id.toIds( OncRpcParamConverter.getInstance().convert( idStrings ) );

    IdValueStatus[] idValueStatusArray = new IdValueStatus[0];

    try
    {
      LogFactory.getLog( OncRpcControlReceiver.this.getClass() ).debug( 
          "OncRpcControlReceiver received a TECS_GET_VALUES_1 for ids:" );
      for( int i = 0; i < ids.length; i++ )
      {
        LogFactory.getLog( OncRpcControlReceiver.this.getClass() ).debug( ids[i] );
      }

      // copy the returned idValueStatusArray into result idValueStatusArray
      idValueStatusArray = mTecsHostCommands.getValues(ids);
      result = OncRpcParamConverter.getInstance().convert( idValueStatusArray );
    } catch( NotImplementedException e )
    {
      // Fallback: one entry per id, each with a converted NullValue and status 12.
      result.value = new TECS_ValueStatus[ids.length];

      LogFactory.getLog( OncRpcControlReceiver.this.getClass() ).error( "TECS_GET_VALUES_1", e );
      for( int i = 0; i < ids.length; i++ )
      {
        result.value[i] = new TECS_ValueStatus();
        result.value[i].status = new TECS_IdStatus();
        result.value[i].status.id = ids[i].toString();
        result.value[i].value = (TECS_Value)OncRpcParamConverter.getInstance().convert( NullValue.getInstance() );
        result.value[i].status.statusCode = TECS_StatusCode.TECS_ERR_NOT_IMPLEMENTED;
      }
    }

    return result;
  }

  /**
   * Request to TECSHost to register for user specified elements.
   * 
   * @param hostId Id of client.
   * @param clientAddress Client address.
   * @param idsForRegistration Array with elements for which/user to register for.
   * 
   * @return An array of the elements along with their statuses.
   */
  @Override
  public TECS_IdStatusArray TECS_REGISTER_1( String hostId, String clientAddress, TECS_StringArray idsForRegistration )
  {
    Id[] ids;
    IdStatus[] idStatusArray;
    TECS_IdStatusArray returnStatusArray = new TECS_IdStatusArray( );
    
    ids = Id.toIds( OncRpcParamConverter.getInstance().convert(idsForRegistration ));
    idStatusArray = new IdStatus[0];

    try
    {
      LogFactory.getLog( OncRpcControlReceiver.this.getClass() ).debug( 
          "OncRpcControlReceiver received TECS_REGISTER with hostid "+hostId+" clientAddress " + clientAddress +
          " for the following ids" );
      for( int i = 0; i < ids.length; i++ )
      {
        LogFactory.getLog( OncRpcControlReceiver.this.getClass() ).debug( ids[i] );
      }

      // register the host successfully or have we encountered any errors
      idStatusArray = mTecsHostCommands.register(hostId, clientAddress, ids);

      // copy the returned idStatusArray into local idStatusArray
      returnStatusArray = OncRpcParamConverter.getInstance().convert( idStatusArray );
    }
    catch( TecsException e )
    {
      LogFactory.getLog( OncRpcControlReceiver.this.getClass() ).error( "TECS_REGISTER", e );
      // The fallback reply has one entry per requested id, in request order, each echoing the id
      // string. The code depends on the exception type: unreachable client 11, not implemented 12,
      // lease not found 13. Any other TecsException leaves statusCode as constructed.
      returnStatusArray.value = new TECS_IdStatus[ids.length];
      for( int i = 0; i < ids.length; i++ )
      {
        returnStatusArray.value[i] = new TECS_IdStatus();
        returnStatusArray.value[i].id = ids[i].toString();
        
        if ( e instanceof UnreachableClientException) {
          returnStatusArray.value[i].statusCode = TECS_StatusCode.TECS_ERR_UNREACHABLE_CLIENT;
        }
        else if ( e instanceof NotImplementedException) {
          returnStatusArray.value[i].statusCode = TECS_StatusCode.TECS_ERR_NOT_IMPLEMENTED;
        }
        else if ( e instanceof LeaseNotFoundException) {
          returnStatusArray.value[i].statusCode = TECS_StatusCode.TECS_ERR_LEASE_NOT_FOUND;
        }
      }
    }
    return returnStatusArray;
  }

  /**
   * Request to TECSHost to register for user specified elements, and returns an array (TECS_InfoValuePairStatusArray) of
   * <Info> and <Value> elements indicating state of these elements.
   * 
   * @param hostId Id of client.
   * @param clientAddress Client address.
   * @param idsForRegistration Array with elements.
   * 
   * @return One dimensional array with elements, their values and their information.
   */
  @Override
  public TECS_InfoValuePairStatusArray TECS_REGISTER_AND_GET_1( String hostId, String clientAddress,
      TECS_StringArray idsForRegistration )
  {
    TECS_InfoValuePairStatusArray returnStatusArray = new TECS_InfoValuePairStatusArray( );
    Id[] ids = Id.toIds( OncRpcParamConverter.getInstance().convert( idsForRegistration ));
    
    IdInfoValueStatus[] idInfoValueStatusArray;

    idInfoValueStatusArray = new IdInfoValueStatus[0];
    
    try
    {
      LogFactory.getLog( OncRpcControlReceiver.this.getClass() ).debug( 
          "OncRpcControlReceiver received TECS_REGISTER_AND_GET with hostid "+hostId+" clientAddress " + clientAddress +
          " for the following ids" );
      for( int i = 0; i < ids.length; i++ )
      {
        LogFactory.getLog( OncRpcControlReceiver.this.getClass() ).debug( ids[i] );
      }

      // register the host successfully or have we encountered any errors
      // - note that after a call to ::registerAndGet host passes its status description
      // - to a TECS client as well.
      idInfoValueStatusArray = mTecsHostCommands.registerAndGet(hostId, clientAddress, ids);

      // copy the returned idInfoValueStatusArray into returnStatusArray
      returnStatusArray = OncRpcParamConverter.getInstance().convert( idInfoValueStatusArray);
    } 
    catch( TecsException e )
    {
      LogFactory.getLog( OncRpcControlReceiver.this.getClass() ).error( "TECS_REGISTER_AND_GET", e );
      
      // Same per-id mapping as TECS_REGISTER_1. Each entry also carries the converted
      // InfoValue.NULL, so every slot has an info/value pair.
      returnStatusArray.value = new TECS_InfoValuePairStatus[ids.length];
      for( int i = 0; i < ids.length; i++ )
      {
        returnStatusArray.value[i] = new TECS_InfoValuePairStatus();
        returnStatusArray.value[i].status = new TECS_IdStatus();
        returnStatusArray.value[i].status.id = ids[i].toString();
        returnStatusArray.value[i].infoValuePair = (TECS_InfoValuePair)OncRpcParamConverter.getInstance().convert( InfoValue.NULL );

        if ( e instanceof UnreachableClientException) {
          returnStatusArray.value[i].status.statusCode = TECS_StatusCode.TECS_ERR_UNREACHABLE_CLIENT;
        }
        else if ( e instanceof NotImplementedException) {
          returnStatusArray.value[i].status.statusCode = TECS_StatusCode.TECS_ERR_NOT_IMPLEMENTED;
        }
        else if ( e instanceof LeaseNotFoundException) {
          returnStatusArray.value[i].status.statusCode = TECS_StatusCode.TECS_ERR_LEASE_NOT_FOUND;
        }
      }
    }
    return returnStatusArray;
  }

  /**
   * Renew lease that has been previously obtained with TECS_GET_NEW_LEASE. 
   * 
   * @param clientAddress String that represents hostId, client for which lease should be renewed.
   * @param periodOfLease Number of seconds requested for the lease.
   * 
   * @return - unsignedInt number of seconds of renewed valid lease.
   */
  @Override
  public TECS_LeaseCommandReturnValue TECS_RENEW_LEASE_1( String clientAddress, int periodOfLease )
  {
    TECS_LeaseCommandReturnValue retValue = new TECS_LeaseCommandReturnValue();

    try
    {
      LogFactory.getLog( OncRpcControlReceiver.this.getClass() ).debug( 
          "OncRpcControlReceiver received TECS_RENEW_LEASE_1 from " + clientAddress + 
          " with duration " + periodOfLease );
      // statusCode is set only after renewLease returns. Both failure paths zero leaseDuration and
      // set their own code: 12 for not implemented, 13 for an unknown lease.
      retValue.leaseDuration = (int)mTecsHostCommands.renewLease(clientAddress, DurationFactory.create(new UnsignedInt32(periodOfLease).longValue(), TimeUnit.SECOND )).getSize(TimeUnit.SECOND);
      retValue.statusCode = TECS_StatusCode.TECS_OK;
    } 
    catch( NotImplementedException e )
    {
      LogFactory.getLog( OncRpcControlReceiver.this.getClass() ).error( "TECS_RENEW_LEASE_1", e );
      retValue.leaseDuration = 0;
      retValue.statusCode = TECS_StatusCode.TECS_ERR_NOT_IMPLEMENTED;
    } catch (LeaseNotFoundException e) {
      LogFactory.getLog( OncRpcControlReceiver.this.getClass() ).error( "TECS_RENEW_LEASE_1", e );
      retValue.leaseDuration = 0;
      retValue.statusCode = TECS_StatusCode.TECS_ERR_LEASE_NOT_FOUND;
    }

    return retValue;
  }

  /**
   * Invokes command represented by argument commandName.
   * 
   * @param commandName - The name of command.
   * @param argumentValues - Array of  values to pass to command.
   * 
   * @return - an array of values represented values returned by the function when running the command.
   * 	       Status is type integer.
   */
  @Override
  public TECS_RunCommandReturnValue TECS_RUN_COMMAND_1( String commandName, TECS_ValueArray argumentValues )
  {
    Value[] arguments = null;
    TECS_RunCommandReturnValue tecsRunCmdRetValue = new TECS_RunCommandReturnValue();

    arguments = OncRpcParamConverter.getInstance().convert( argumentValues );

    Value[] returnValues = null;
    try
    {
      // values is set to an empty array before the call, so every failure reply still carries a
      // value array. A successful reply replaces it.
      tecsRunCmdRetValue.values = new TECS_ValueArray();
      tecsRunCmdRetValue.values.value = new TECS_Value[0];

      returnValues = mTecsHostCommands.runCommand(commandName, arguments);
      tecsRunCmdRetValue.statusCode = TECS_StatusCode.TECS_OK;
      tecsRunCmdRetValue.values = OncRpcParamConverter.getInstance().convert( returnValues );
    } 
    catch( TecsException e ) {
      LogFactory.getLog( OncRpcControlReceiver.this.getClass() ).error( "OncRpcControlReceiver - Run_command_1", e );

      // Run command uses its own mapping: ErrorRetryException gives 16 and ErrorNoRetryException
      // 17. HostNotRespondingException gives 16 too, since the call may succeed when retried.
      if (e instanceof ErrorRetryException) {
        tecsRunCmdRetValue.statusCode = TECS_StatusCode.TECS_ERR_ERROR_RETRY;
      }
      else if ( e instanceof ErrorNoRetryException ) {
        tecsRunCmdRetValue.statusCode = TECS_StatusCode.TECS_ERR_ERROR_NO_RETRY;
      }
      else if ( e instanceof NotImplementedException ) {
        tecsRunCmdRetValue.statusCode = TECS_StatusCode.TECS_ERR_NOT_IMPLEMENTED;
      }
      else if ( e instanceof RunCommandNotFoundException ) {
        tecsRunCmdRetValue.statusCode = TECS_StatusCode.TECS_ERR_RUN_COMMAND_NOT_FOUND;
      }
      else if ( e instanceof ApplicationErrorException ) {
        // ApplicationErrorException carries its own status, and that integer id is passed to the
        // client unchanged.
        tecsRunCmdRetValue.statusCode = ((ApplicationErrorException)e).getStatusCode( ).getIntegerId();
      }
      else if ( e instanceof HostNotRespondingException ) {
        tecsRunCmdRetValue.statusCode = TECS_StatusCode.TECS_ERR_ERROR_RETRY;
      }

    } catch ( IllegalArgumentException e ) {
      // IllegalArgumentException from runCommand or from converting its results is answered with
      // 14. Conversion of the arguments above happens outside the try, so an exception there
      // leaves the method.
      if ( e instanceof IllegalArgumentException ) {
        tecsRunCmdRetValue.statusCode = TECS_StatusCode.TECS_ERR_ILLEGAL_ARGUMENTS;
      }
    }

    return tecsRunCmdRetValue;
  }

  /**
   * Sends a request to host for setting values (values are sent in array TECS_IdValuePairArray) on elements represented
   * by ids. Returns an array of elements and their statuses (TECS_IdStatusArray).
   * 
   * @param idValuePairArray - array of elements and their associated values.
   * 
   * @return - an array of <IdStatus> which contains IDs representing the elements and the status of setting their
   *         values on the host.
   */
  @Override
  public TECS_IdStatusArray TECS_SET_VALUES_1( TECS_IdValuePairArray idValuePairArray )
  {
    TECS_IdStatusArray returnStatusArray = new TECS_IdStatusArray();

    IdValue[] idValues = OncRpcParamConverter.getInstance().convert( idValuePairArray );

    try
    {
      LogFactory.getLog( OncRpcControlReceiver.this.getClass() ).debug( 
          "OncRpcControlReceiver received a TECS_SET_VALUES_1 for id values:" );
      for( int i = 0; i < idValues.length; i++ )
      {
        LogFactory.getLog( OncRpcControlReceiver.this.getClass() ).debug( idValues[i] );
      }

      IdStatus[] idStatus = mTecsHostCommands.setValues(idValues);
      returnStatusArray = OncRpcParamConverter.getInstance().convert( idStatus );
    } 
    catch( NotImplementedException e )
    {
      LogFactory.getLog( OncRpcControlReceiver.this.getClass() ).error( "OncRpcControlReceiver - TECS_SET_VALUES_1",
          e );

      // Fallback: one entry per submitted pair, carrying its id and status 12.
      returnStatusArray.value = new TECS_IdStatus[idValues.length];
      for( int i = 0; i < idValues.length; i++ )
      {
        returnStatusArray.value[i] = new TECS_IdStatus();
        returnStatusArray.value[i].id = idValues[i].getId().toString();
        returnStatusArray.value[i].statusCode = TECS_StatusCode.TECS_ERR_NOT_IMPLEMENTED;
      }
    }

    return returnStatusArray;
  }

  /**
   * Request to TECSHost to remove from its list of registered clients the client whose host id = <b>hostId</b>.
   * 
   * @param hostId - Id of client.
   * @param tecsIds - One dimensional array of elements the user wants to unregister from.
   */
  @Override
  public int TECS_UNREGISTER_1( String hostId, TECS_StringArray tecsIds )
  {
    // The reply is 0 after a successful unregister and 12 when the host does not implement it.
    int returnErrorCode = TECS_StatusCode.TECS_OK;

    Id[] ids = Id.toIds(OncRpcParamConverter.getInstance().convert(tecsIds));

    try
    {
      LogFactory.getLog( OncRpcControlReceiver.this.getClass() ).debug( "OncRpcControlReceiver recieved TECS_UNREGISTER_1 for ids:" );
      for( int i = 0; i < ids.length; i++ )
      {
        LogFactory.getLog( OncRpcControlReceiver.this.getClass() ).debug( ids[i] );
      }
      
      mTecsHostCommands.unregister(hostId, ids);
    } 
    catch( NotImplementedException e )
    {
      LogFactory.getLog( OncRpcControlReceiver.this.getClass() ).error( "OncRpcControlReceiver - TECS_UNREGISTER_1", e );
      returnErrorCode = TECS_StatusCode.TECS_ERR_NOT_IMPLEMENTED;
    }

    return returnErrorCode;
  }

  /**
   * Runs the Rpc receiver listening loop on the current thread.
   */
  public void run() 
  {
    // shutdown sets closed under the same lock, so a shutdown that runs before this thread starts
    // makes run return without touching the transports. receivingThread is also published under
    // this lock, so shutdown sees it and can join it.
    synchronized( this ) {
      if ( closed ) {
        // didn't get a chance to run...
        return;
      }
      receivingThread = Thread.currentThread();
    }
    try {
      synchronized ( this ) {
        LogFactory.getLog( OncRpcControlReceiver.this.getClass() ).debug(
            "Creating OncRpcEthernetControlReceiver" );

        // With port 0 the stub was bound to an ephemeral port, so the port mapper must be told
        // about it. Any mapping left under this program and version is removed first, and an
        // OncRpcException from that removal is ignored because there may be nothing to remove.
        if( mPort == 0 )
        {
          // clean up any zombies ... since we're using ephemeral ports
          try
          {
            unregister( transports );
          }
          catch( OncRpcException ore ) { }
          register( transports );
          
        }

        // alive and notifyAll are changed under the monitor so that waitTilAlive cannot miss the
        // wakeup between its check and its wait. This happens only after registration, so a woken
        // caller can reach the port mapper entry.
        alive = true;
        // wake up the callers waiting in waitTilAlive, and a shutdown waiting for the start
        notifyAll();
      }
      // run(transports) blocks here until stopRpcProcessing is called from shutdown. Only then are
      // the mapping and the transports released.
      run( transports );
      try {
        // The mapping is removed only for the ephemeral case, because only that case registered
        // it. close sits in finally so the transports are closed even if unregister throws.
        if( mPort == 0 )
          unregister( transports );
      }
      finally {
        close( transports );
      }
    }
    catch( OncRpcException e ) {
      // Once alive, this is most likely a shutdown and is ignored. Before that the start failed:
      // it is logged, the transports are closed, and the callers of waitTilAlive are woken.
      if( !alive ) {
        LogFactory.getLog( OncRpcControlReceiver.this.getClass() ).error( "OncRpcControlReceiver - run", e );
        close( transports );
        synchronized( this ) {
          notifyAll();
        }
      }
    }
  }
  
  /**
   * closed is set first, so a run that has not yet reached its first synchronized block gives up.
   * The loop keeps waking the stub through shutdownSignal and joins in one second slices until the
   * receiving thread has died. Until the receiver is alive it waits on this monitor instead, so a
   * receiving thread that still needs the monitor to start is not shut out. Interrupts while
   * joining are ignored, so the loop only ends when that thread ends.
   */
  public synchronized void shutdown() {
    closed = true;
    stopRpcProcessing();
    while( receivingThread != null && receivingThread.isAlive() ) {
      synchronized( shutdownSignal) {
        shutdownSignal.notify();
      }
      try {
        if( alive ) {
          receivingThread.join( 1000 );
        }
        else {
          wait( 1000 );
        }
      }
      catch( InterruptedException e ) { }
    }
    
    LogFactory.getLog( OncRpcControlReceiver.this.getClass() ).debug( 
    				"OncRpcEthernetControlReceiver Shutdown");
    // okay, don't restart
    receivingThread = null;
  }
  
  /**
   * This returns at once if the receiver is already alive. Otherwise it waits once for the notifyAll
   * in run, then sleeps 500 ms. An interrupt or a failed start ends the wait early, and the method
   * returns without alive being set.
   */
  public synchronized void waitTilAlive()
  {
    if ( !alive ) {
      try {
        wait();
        Thread.sleep( 500 ); // HACK: allow time for start...
      }
      catch (InterruptedException e) {
        // ignore
      }
    }
  }

}
