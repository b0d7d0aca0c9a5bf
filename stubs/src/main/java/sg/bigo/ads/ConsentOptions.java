/* Stand-in for the Bigo Ads SDK: holds only the members this project calls. */
package sg.bigo.ads;

public enum ConsentOptions { GDPR, CCPA, COPPA }
