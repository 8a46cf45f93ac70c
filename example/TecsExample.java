import com.zalsalin.parameter.CachingMode;
import com.zalsalin.parameter.Id;
import com.zalsalin.parameter.IdInfoValue;
import com.zalsalin.parameter.IdValue;
import com.zalsalin.parameter.InfoValue;
import com.zalsalin.parameter.NullValue;
import com.zalsalin.parameter.NumberRangeChecker;
import com.zalsalin.parameter.NumberValue;
import com.zalsalin.parameter.ParameterGroupInfo;
import com.zalsalin.parameter.ParameterInfo;
import com.zalsalin.parameter.ParameterSet;
import com.zalsalin.parameter.StatusCodeSet;
import com.zalsalin.parameter.Value;
import com.zalsalin.parameter.ValueFactory;
import com.zalsalin.parameter.ValueType;
import com.zalsalin.tecs.InetResources;
import com.zalsalin.tecs.RunCommand;
import com.zalsalin.tecs.TecsClient;
import com.zalsalin.tecs.TecsHost;
import com.zalsalin.tecs.oncrpc.OncRpcEthernetConnector;
import com.zalsalin.util.DurationFactory;
import com.zalsalin.util.TimeUnit;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Starts a TecsHost on 127.0.0.1 with a few parameters, a group and one run command, connects a
 * TecsClient over ONC/RPC, reads and sets values, prints the update that a change on the host
 * pushes, runs the command and closes both.
 */
public class TecsExample {

	public static void main(String[] args) throws Exception {
		// This one info serves volume, balance and every element of presets: an INTEGER from 0 to
		// 10 inclusive, readable, writeable and enabled.
		ParameterInfo level = new ParameterInfo(ValueType.INTEGER,
			new NumberRangeChecker(ValueFactory.getValue(0), ValueFactory.getValue(10)), true, true, true);
		// presets is a group holding at most 4 elements, each given the level info; its value is
		// NullValue because groups carry none.
		final ParameterSet parameters = new ParameterSet(new IdInfoValue[] {
			new IdInfoValue(new Id("volume"), new InfoValue(level, ValueFactory.getValue(5))),
			new IdInfoValue(new Id("balance"), new InfoValue(level, ValueFactory.getValue(0))),
			new IdInfoValue(new Id("presets"), new InfoValue(new ParameterGroupInfo(4, true, true, true, level), NullValue.getInstance())) });
		TecsHost host = new TecsHost(parameters);
		// Each argument is cast to NumberValue, so a non-number argument throws. No arguments give
		// 0, and 4 and 5 give the single value 9.
		host.addRunCommand("sum", new RunCommand() {
			public Value[] run(Value[] values) {
				int sum = 0;
				for (int i = 0; i < values.length; i++) {
					sum += ((NumberValue) values[i]).intValue();
				}
				return new Value[] { ValueFactory.getValue(sum) };
			}
		});
		host.start(InetResources.getInetResources("127.0.0.1:47001"), OncRpcEthernetConnector.getInstance());
		System.out.println("host started at 127.0.0.1:47001");

		// The client's own port is 47002 and the host's is 47001; calls time out after 10 seconds.
		TecsClient client = new TecsClient(InetResources.getInetResources("127.0.0.1:47002"),
			InetResources.getInetResources("127.0.0.1:47001"), OncRpcEthernetConnector.getInstance(),
			DurationFactory.create(10, TimeUnit.SECOND), CachingMode.CACHE_NOTHING, StatusCodeSet.EMPTY);
		Id[] volume = new Id[] { new Id("volume") };
		// Prints 5, the initial volume.
		System.out.println("volume read by the client: " + client.getParameterSet().getValues(volume)[0].getValue());
		// 7 lies within 0..10, so the host set's range check accepts it; 11 would be refused as
		// out of range.
		client.getParameterSet().setValues(new IdValue[] { new IdValue(new Id("volume"), ValueFactory.getValue(7)) });
		System.out.println("volume set by the client, read on the host: " + parameters.getValues(volume)[0].getValue());
		// The parent id of "presets.first" is "presets", so the element joins that group with the
		// level info. The group holds 0 of its 4 elements and 3 is in range.
		System.out.println("adding 3 to the presets: " + client.addValues(new IdValue[] { new IdValue(new Id("presets.first"), ValueFactory.getValue(3)) })[0]);

		final Object update = new Object();
		client.getParameterSet().addListener(volume, new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				System.out.println("update pushed to the client: " + evt.getPropertyName() + " = " + evt.getNewValue());
				synchronized (update) {
					update.notifyAll();
				}
			}
		});
		// The change is made while holding the lock, so a listener on another thread can only
		// notify once wait has released it. The wait gives up after 5 seconds if no update
		// arrives.
		synchronized (update) {
			parameters.setValues(new IdValue[] { new IdValue(new Id("volume"), ValueFactory.getValue(2)) });
			update.wait(5000);
		}

		Value[] sum = client.runCommand("sum", new Value[] { ValueFactory.getValue(4), ValueFactory.getValue(5) });
		System.out.println("run command sum(4, 5) = " + sum[0]);

		// The client is closed before the host shuts down.
		client.close();
		host.shutdown();
		System.out.println("client closed, host shut down");
	}
}
