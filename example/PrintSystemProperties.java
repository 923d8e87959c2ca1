/**
 * The README's example: prints a version and the temperature that the head unit reports.
 */
public class PrintSystemProperties {

	public static void main(String[] args) {
		System.out.println("omapcurrent: " + kona.System.getProperty("omapcurrent"));
		System.out.println("temperature: " + kona.System.getProperty("temperature"));
		System.exit(0);
	}
}
