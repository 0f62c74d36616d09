-- Tables of the message repositories, loaded into the consolidated database before the start.

-- Properties stored under a client: the server's settings under the server id, and one
-- welredex.connector.address entry for each connector address.
create table message_property (
    client varchar(255) not null,
    name varchar(255) not null,
    val varchar(4000),
    primary key (client, name)
);

-- Messages waiting in the queue. props holds the message properties, one name=value a line.
create table message_queue (
    msgid varchar(128) primary key,
    address varchar(255) not null,
    seqno bigint not null,
    status int,
    syncstatus int,
    priority int,
    originator varchar(255),
    kind int,
    statustime timestamp,
    expires timestamp,
    contentsize bigint,
    props varchar,
    content varchar
);

-- Messages moved out of the queue, with the same columns.
create table message_archive as select * from message_queue with no data;
