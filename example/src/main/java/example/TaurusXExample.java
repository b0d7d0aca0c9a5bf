package example;

import com.applovin.mediation.adapters.taurusx.TaurusXReflectionUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * TaurusXReflectionUtils at work: hasApi and invoke on an instance of the class named (made by its public
 * no-argument constructor, or none), invokeStatic on the class by name, all for a method without
 * parameters; each result is printed. Runs under Robolectric, which prints the utility's log.
 * Arguments: TaurusXReflectionUtils className methodName.
 */
@RunWith(RobolectricTestRunner.class)
public class TaurusXExample extends ExampleHost {
    public static void main(String[] args) {
        if (args.length != 3) {
            System.out.println("usage: TaurusXExample " + TaurusXReflectionUtils.class.getName() + " <class> <method>");
            System.exit(2);
        }
        run(TaurusXExample.class, args);
    }

    @Test
    public void run() {
        String[] args = arguments();
        Object target = null;
        try {
            // Only a public no-argument constructor is used. When the class is missing or cannot
            // be built, target stays null and the utility calls below still run with it.
            target = Class.forName(args[1]).getConstructor().newInstance();
        } catch (ReflectiveOperationException | LinkageError e) {
            System.out.println("no instance of " + args[1] + ": " + e);
        }
        System.out.println("hasApi: " + TaurusXReflectionUtils.hasApi(target, args[2]));
        // The empty array means a method without parameters.
        System.out.println("invoke: " + TaurusXReflectionUtils.invoke(target, args[2], new Class<?>[0]));
        // This runs whether or not an instance was made, since it needs only the class name.
        System.out.println("invokeStatic: " + TaurusXReflectionUtils.invokeStatic(args[1], args[2], new Class<?>[0]));
    }
}
