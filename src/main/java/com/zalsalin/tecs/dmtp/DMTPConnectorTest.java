/*
 * Manual check that runs "reboot_for_upgrade" with no arguments through a TecsClient over
 * DMTPConnector and logs any result.
 */
package com.zalsalin.tecs.dmtp;

import com.zalsalin.parameter.CachingMode;
import com.zalsalin.parameter.StatusCodeSet;
import com.zalsalin.parameter.Value;
import com.zalsalin.tecs.TecsClient;
import com.zalsalin.util.DurationFactory;
import com.zalsalin.util.TimeUnit;

import java.util.Arrays;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DMTPConnectorTest {

	private static final Log log = LogFactory.getLog(DMTPConnectorTest.class);

	public DMTPConnectorTest() {
		try {


			// The timeout is 100 seconds, both bundles are DMTPResourceBundle, caching is off and
			// the status codes are EMPTY.
			TecsClient client = new TecsClient(new DMTPResourceBundle(),new DMTPResourceBundle(),new DMTPConnector(),DurationFactory.create(100L,TimeUnit.SECOND),CachingMode.CACHE_NOTHING,StatusCodeSet.EMPTY);
			Value[] values =new Value[0];
			Value[] valueResult = client.runCommand("reboot_for_upgrade", values);
			if(null!=valueResult){
				log.debug("Yo Yo");
				log.debug(Arrays.asList(valueResult));


			}

			// Nothing in this class calls notify, so the constructor blocks here; any exception,
			// including an interrupted wait, is logged by the catch.
			synchronized(this){
				wait();
			}
		} catch (Throwable t) {

			log.error(t);

		}


	}

	public static void main(String[] args) {
		new DMTPConnectorTest();

	}

}
