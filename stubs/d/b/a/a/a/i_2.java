// Stand-in for the billing service's purchase details.
package d.b.a.a.a;

public class i_2 {
}
