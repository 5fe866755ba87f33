/*
 * Maps the seq table onto the fields it inherits from SeqEntityDomain and declares no members of
 * its own.
 */
package leb.database.eztaxon.entity;

import javax.persistence.Entity;
import javax.persistence.Table;

import leb.domain.SeqEntityDomain;

@Entity
@Table(name = "seq")
public class SeqEntity extends SeqEntityDomain{}
