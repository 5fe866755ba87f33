/*
 * Lists genome assembly levels and builds a Hibernate enum Type for them. The Type is configured
 * by an "enumClass" parameter and a "type" parameter that holds a JDBC type code as text.
 */
package leb.database.genome.entity.enumclass;

import java.util.Properties;

import org.hibernate.internal.TypeLocatorImpl;
import org.hibernate.type.EnumType;
import org.hibernate.type.Type;
import org.hibernate.type.TypeResolver;

public enum AssemblyType {
  COMPLETE, CHROMOSOME, SCAFFOLD, CONTIG, NA;

  /**
   * Each call creates a fresh locator and resolver, so it returns a new Type instance every time.
   */
  public static Type enumType() {
    String className = AssemblyType.class.getCanonicalName();
    Properties params = new Properties();
    params.put("enumClass", className);
    int oracleDefaultType = 12;
    params.put("type", oracleDefaultType + "");
    Type enumUserType =
        new TypeLocatorImpl(new TypeResolver()).custom(EnumType.class, params);
    return enumUserType;
  }
}
