/*
 * Lists molecule kinds, with NA as the last constant, and builds a Hibernate enum Type for them
 * from an "enumClass" and a JDBC "type" code parameter.
 */
package leb.database.genome.entity.enumclass;

import java.util.Properties;

import org.hibernate.internal.TypeLocatorImpl;
import org.hibernate.type.EnumType;
import org.hibernate.type.Type;
import org.hibernate.type.TypeResolver;

public enum MoleculeType {
  WGS, PLASMID, PARTIAL, NA;

  /**
   * The enum class is passed by its canonical name, which Hibernate resolves when it configures
   * the EnumType.
   */
  public static Type enumType() {
    String className = MoleculeType.class.getCanonicalName();
    Properties params = new Properties();
    params.put("enumClass", className);
    int oracleDefaultType = 12;
    params.put("type", oracleDefaultType + "");
    Type enumUserType =
        new TypeLocatorImpl(new TypeResolver()).custom(EnumType.class, params);
    return enumUserType;
  }
}
