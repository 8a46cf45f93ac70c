/*
 * Declares the parameter operations a TECS host serves: reading info and values, setting values,
 * adding parameters and deleting them. TecsHost implements them through TecsHostCommands by
 * passing each call to its ParameterSet.
 */
package com.zalsalin.tecs;

import com.zalsalin.parameter.Id;
import com.zalsalin.parameter.IdInfoStatus;
import com.zalsalin.parameter.IdInfoValueStatus;
import com.zalsalin.parameter.IdStatus;
import com.zalsalin.parameter.IdValue;
import com.zalsalin.parameter.IdValueStatus;
import com.zalsalin.tecs.exception.ClosedConnectionException;
import com.zalsalin.tecs.exception.HostNotRespondingException;
import com.zalsalin.tecs.exception.InternalConnectorException;
import com.zalsalin.tecs.exception.NotImplementedException;

/**
	* This interface pertains to the parameter commands (getInfo, getValues, setValues, etc)
	 */
public interface TecsParamControlCmds {
	/**
	 * TecsHost returns the status array carried by a failed lookup instead of throwing.
	 */
	IdInfoStatus[] getInfo(Id[] ids)
		throws InternalConnectorException, ClosedConnectionException, NotImplementedException, HostNotRespondingException;

	/**
	 * In TecsHost an empty array means every value was set.
	 */
	IdStatus[] setValues(IdValue[] newValues)
		throws InternalConnectorException, ClosedConnectionException, NotImplementedException, HostNotRespondingException;

	IdValueStatus[] getValues(Id[] id)
		throws InternalConnectorException, ClosedConnectionException, NotImplementedException, HostNotRespondingException;

	/**
	 * TecsHost turns the added info and values into statuses.
	 */
	IdInfoValueStatus[] addValues(IdValue[] idValuePairs)
		throws InternalConnectorException, ClosedConnectionException, NotImplementedException, HostNotRespondingException;

	/**
	 * In TecsHost an empty array means every id was deleted.
	 */
	IdStatus[] deleteParameters(Id[] ids)
		throws InternalConnectorException, ClosedConnectionException, NotImplementedException, HostNotRespondingException;

}
