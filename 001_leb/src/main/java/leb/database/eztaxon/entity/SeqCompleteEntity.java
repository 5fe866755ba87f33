package leb.database.eztaxon.entity;

import javax.persistence.Entity;
import javax.persistence.Table;

import leb.domain.SeqEntityDomain;

/**
 * Maps table seq_complete, with the columns and accessors of SeqEntityDomain, as SeqEntity does for
 * seq.
 */
@Entity
@Table(name = "seq_complete")
public class SeqCompleteEntity extends SeqEntityDomain{}
